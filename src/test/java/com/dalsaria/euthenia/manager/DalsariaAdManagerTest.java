/*
 * Drives the splash ad end to end under Robolectric, the way an app screen would open it. The SDK
 * is set up against StandInServer, and preloadOnly narrows the stored splash ads to one ad id by
 * saving future time stamps for the others. A container from createSplashAdContainer is then
 * opened on a blank activity. Results are checked through the callback names the proxied listener
 * records, the view the ad adds to the content frame, and the main looper's simulated clock, which
 * passSeconds and press move forward. setUp resets the server and its request log before every
 * test.
 */
package com.dalsaria.euthenia.manager;

import static com.dalsaria.euthenia.provider.AdStandIn.await;
import static com.dalsaria.euthenia.provider.AdStandIn.md5;
import static com.dalsaria.euthenia.provider.AdStandIn.requests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.dalsaria.euthenia.provider.AdStandIn;
import com.dalsaria.euthenia.provider.bll.ad.AdLoader;
import com.dalsaria.euthenia.provider.core.net.http.response.AdResponse;
import com.dalsaria.euthenia.provider.dal.model.entity.AdInfo;
import com.dalsaria.euthenia.provider.dao2.DaoHolder;
import com.dalsaria.euthenia.provider.video.VideoCache;
import com.dalsaria.euthenia.ui.IAdContainer;
import com.dalsaria.euthenia.ui.style.progress.CircleProgressBar;
import com.dalsaria.euthenia.ui.widget.BaseAdLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The splash ad as SplashActivity shows it: createSplashAdContainer, setOnAdDisplayListener, open.
 */
@RunWith(RobolectricTestRunner.class)
public class DalsariaAdManagerTest {

    /**
     * Names of the OnAdDisplayListener methods in call order; the list is synchronized so it can
     * be appended to from any thread while await reads it.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    /**
     * A dynamic proxy implements every listener method the same way: it records only the method
     * name and returns null, so assertions compare names such as onDisplaying, onFinished,
     * onSkipped, onTriggered and onFailed.
     */
    private final OnAdDisplayListener listener = (OnAdDisplayListener) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class<?>[]{OnAdDisplayListener.class}, (proxy, method, args) -> {
                events.add(method.getName());
                return null;
            });
    /**
     * A fully set up activity; open reads the ad's view back as the last child of its content
     * frame.
     */
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Starting StandInServer also clears the down-host property and empties the request log,
        // so each test begins with both hosts up and nothing recorded.
        AdStandIn.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The ad server holds the other splash ads back (as its transmit answers do) until the preloaded splash
     * ads are just this one.
     */
    private static void preloadOnly(long adid) throws Exception {
        // Builds the ads array of a transmit-style answer holding every splash ad id except the
        // wanted one, each with a time stamp one minute ahead; for adid 12 it holds 11 and 16.
        StringBuilder held = new StringBuilder();
        for (long other : new long[]{11, 12, 16}) {
            if (other != adid) {
                held.append(held.length() == 0 ? "" : ",").append("{\"adid\":").append(other)
                        .append(",\"time_stamp\":").append(System.currentTimeMillis() + 60000).append('}');
            }
        }
        AdResponse answer = new AdResponse();
        answer.parse("{\"code\":0,\"ads\":[" + held + "]}", AdResponse.class);
        // Saves the time stamps and reloads until only the wanted ad comes back, repeating because
        // the app's own start may rewrite the rows meanwhile; it also stops after the round where
        // tries is 20, whatever was loaded.
        for (int tries = 0; ; tries++) {
            DaoHolder.getInstance().getPlacementRepository().saveTimeStamps(answer.getAds());
            final AtomicReference<List<AdInfo>> preloaded = new AtomicReference<>();
            AdLoader.loadSplashAds(preloaded::set);
            await(() -> preloaded.get() != null);
            // Reads as (exactly one ad and it is the wanted id) or tries == 20, since && binds
            // tighter than ||.
            if (preloaded.get().size() == 1 && preloaded.get().get(0).getAdId() == adid || tries == 20) {
                break;
            }
        }
    }

    /**
     * Returns the view the container added, taken as the content frame's last child once
     * onDisplaying or onFailed has arrived; events is cleared first so the wait and later
     * assertions see only this opening's callbacks.
     */
    private View open(IAdContainer container) throws Exception {
        events.clear();
        Thread.sleep(150);
        // The listener is set before open so the earliest callbacks, such as onFetch in the
        // failure test, are recorded too.
        container.setOnAdDisplayListener(listener);
        container.open();
        await(() -> events.contains("onDisplaying") || events.contains("onFailed"));
        ViewGroup content = activity.findViewById(android.R.id.content);
        return content.getChildAt(content.getChildCount() - 1);
    }

    private View openSplash() throws Exception {
        return open(DalsariaAdManager.getInstance().createSplashAdContainer(activity));
    }

    /**
     * Runs every main-looper task due within the given time; 0.5 seconds becomes 500 ms, and parts
     * of a millisecond are cut off by the cast.
     */
    private static void passSeconds(double seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
    }

    /**
     * A full press is a down then an up event; idling afterwards runs whatever the key handling
     * posted to the main looper.
     */
    private void press(int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search for the first view of the given type, the view itself included; returns
     * null when there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Collects the texts of TextViews depth first; isShown also needs every ancestor visible, so
     * texts inside hidden views are left out.
     */
    private static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(shownTexts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /**
     * Full screen over the activity, with the "广告" tag and the countdown at the given seconds.
     */
    private void assertShown(View ad, int seconds) {
        // The event list is the failure message, so a failed open shows which callbacks did
        // arrive.
        assertTrue(events.toString(), events.contains("onDisplaying"));
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, ad.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, ad.getLayoutParams().height);
        assertTrue(shownTexts(ad).toString(), shownTexts(ad).contains("广告"));
        CircleProgressBar countdown = find(ad, CircleProgressBar.class);
        assertTrue(countdown.isShown());
        // With s seconds left the bar reads (s - 1) times getStepsPerSecond: a 5-second ad opens
        // at 4 seconds' worth of steps and reads 0 at its last second.
        assertEquals((seconds - 1) * BaseAdLayout.getStepsPerSecond(), countdown.getProgress());
    }

    private void assertEnded(View ad, String event) {
        shadowOf(Looper.getMainLooper()).idle();
        // Idles first so a pending removal runs, then checks the last callback and that the ad
        // view left its parent.
        assertEquals(event, events.get(events.size() - 1));
        assertNull(ad.getParent());
    }

    /**
     * The app's start fetches the splash ads; they are stored with their media.
     */
    private static void start() throws Exception {
        // Initialising the SDK fetches the splash list; the wait ends once the splash video is
        // cached and five content rows are stored.
        DalsariaAdManager.init(RuntimeEnvironment.getApplication(), "key", "secret", "tvbox");
        final File video = new File(VideoCache.getVideoPathSafe(md5("splash.mp4")));
        await(() -> video.exists() && DaoHolder.getInstance().getContentRepository()
                .queryList(null, null, null, null).size() == 5);
    }

    @Test
    public void imageGifAndVideoAdsShowFullScreenWithTagAndCountdownThenFinish() throws Exception {
        start();
        preloadOnly(11);
        View image = openSplash();
        assertShown(image, 5);
        // The countdown taken off and put back draws again.
        CircleProgressBar countdown = find(image, CircleProgressBar.class);
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        countdown.draw(canvas);
        ViewGroup parent = (ViewGroup) countdown.getParent();
        parent.removeView(countdown);
        parent.addView(countdown);
        countdown.draw(canvas);
        // Four seconds on, the 5-second image ad is at its last second with progress 0; one more
        // second ends it with onFinished.
        passSeconds(4);
        assertShown(image, 1);
        passSeconds(1);
        assertEnded(image, "onFinished");
        // Finishing reports exactly one stat request and one transmit batch for adid 11 to the
        // mirror host.
        await(() -> requests("POST ads.mirror.example/ad/stat adid=11").size() == 1
                && requests("POST ads.mirror.example/ad/transmit adids=[{\"adid\":11").size() == 1);

        // Ad 16 is the GIF ad and runs 4 seconds, so passing 4 seconds ends it.
        preloadOnly(16);
        View gif = openSplash();
        assertShown(gif, 4);
        passSeconds(4);
        assertEnded(gif, "onFinished");

        preloadOnly(12);
        View videoAd = openSplash();
        assertShown(videoAd, 10);
        // The VideoView is found by its tag and must be playing the cached file; completing
        // playback ends the ad although its 10-second countdown has not run out.
        ShadowVideoView player = shadowOf((VideoView) videoAd.findViewWithTag("ad_video"));
        assertEquals(VideoCache.getVideoPathSafe(md5("splash.mp4")), player.getVideoPath());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        player.getOnCompletionListener().onCompletion(null);
        assertEnded(videoAd, "onFinished");
    }

    @Test
    public void aVideoAdPlayingPastItsSecondsFinishes() throws Exception {
        start();
        preloadOnly(12);
        View videoAd = openSplash();
        ((VideoView) videoAd.findViewWithTag("ad_video")).seekTo(10600);
        // The player was moved to 10600 ms, past the ad's 10 seconds, so two more seconds end it
        // with onFinished without any completion callback.
        passSeconds(2);
        assertEnded(videoAd, "onFinished");
    }

    @Test
    public void backInsideTheSkipWindowSkipsAndOkOnALinkedAdTriggersAndOpensTheLink() throws Exception {
        View ad = openSplash();
        passSeconds(1);
        // Back after 1 second leaves the ad showing; after 3 seconds in all, back ends it with
        // onSkipped.
        press(KeyEvent.KEYCODE_BACK);
        assertTrue(events.toString(), ad.isShown());
        passSeconds(2);
        press(KeyEvent.KEYCODE_BACK);
        assertEnded(ad, "onSkipped");

        ad = openSplash();
        // OK ends the ad with onTriggered, and half a second later the app has started a VIEW
        // intent for the ad's landing link.
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEnded(ad, "onTriggered");
        passSeconds(0.5);
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://ads.origin.example/landing/11", page.getDataString());
    }

    @Test
    public void aServerErrorFails() throws Exception {
        // With the mirror host down the fetch fails, so only onFetch and then onFailed arrive.
        System.setProperty("standin.ad.down", "ads.mirror.example");
        openSplash();
        assertEquals("[onFetch, onFailed]", events.toString());
    }
}
