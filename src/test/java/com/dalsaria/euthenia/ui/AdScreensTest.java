/*
 * Drives the SDK's ad screens end to end under Robolectric: each test builds an AdPipeline
 * (displayer, data source, view target) and opens it through open(), which registers it for app
 * ads in an exit-position BaseAdStyle and waits for the proxy listener to record onDisplaying. The
 * screens are then worked through their own views, found by walking the view tree with all(),
 * shown() and the text helpers, while download state is read back from the DownloadManager and
 * recorded requests from requests(). Work posted to the main looper, such as download notices and
 * broadcasts, takes effect only after the looper is idled, so UI checks follow an idle() call, and
 * background work is awaited with await(). The events list is shared by all steps of a test and is
 * cleared by open() before each screen opens.
 */
package com.dalsaria.euthenia.ui;

import static com.dalsaria.euthenia.provider.AdStandIn.await;
import static com.dalsaria.euthenia.provider.AdStandIn.requests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ant.downloader.DownloadManager;
import com.ant.downloader.entities.DownloadEntry;
import com.ant.downloader.entities.DownloadStatus;
import com.dalsaria.euthenia.manager.OnAdDisplayListener;
import com.dalsaria.euthenia.provider.AdStandIn;
import com.dalsaria.euthenia.provider.bll.ad.AdLoader;
import com.dalsaria.euthenia.provider.bll.entry.AdPosition;
import com.dalsaria.euthenia.provider.bll.entry.binder.AdListener;
import com.dalsaria.euthenia.provider.core.db.entity.AdType;
import com.dalsaria.euthenia.provider.dal.concurrent.scheduler.Schedulers;
import com.dalsaria.euthenia.provider.dal.db.mapper.AdEntityMapper;
import com.dalsaria.euthenia.provider.dal.model.entity.AdInfo;
import com.dalsaria.euthenia.provider.dal.model.entity.PushAd;
import com.dalsaria.euthenia.ui.display.MixedMediaAdDisplayer;
import com.dalsaria.euthenia.ui.pipeline.AdPipeline;
import com.dalsaria.euthenia.ui.popup.push.PushAppDialog;
import com.dalsaria.euthenia.ui.sample.text.TextAdBinder;
import com.dalsaria.euthenia.ui.sample.text.TextAdEntryProvider;
import com.dalsaria.euthenia.ui.style.ad.AdCardView;
import com.dalsaria.euthenia.ui.style.ad.AdDataLoader;
import com.dalsaria.euthenia.ui.style.ad.DownloadAdTarget;
import com.dalsaria.euthenia.ui.style.ad.ExitAdController;
import com.dalsaria.euthenia.ui.style.ad.ExitAdTarget;
import com.dalsaria.euthenia.ui.style.ad.ExitAdView;
import com.dalsaria.euthenia.ui.style.ad.RecommendAdView;
import com.dalsaria.euthenia.ui.style.download.AppDownloadCard;
import com.dalsaria.euthenia.ui.style.download.DownloadWidget;
import com.dalsaria.euthenia.ui.style.image.BaseAdStyle;
import com.dalsaria.euthenia.ui.style.image2.ImageAdConverter;
import com.dalsaria.euthenia.ui.style.image2.ImageAdData;
import com.dalsaria.euthenia.util.ScreenScaler;
import com.dalsaria.euthenia.util.function.Factory;
import com.dalsaria.euthenia.util.function.LazyProvider;
import com.dalsaria.euthenia.util.router.RouterInfo;
import com.dalsaria.euthenia.util.router.RouterLauncher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The SDK's screens that the app does not open (yet), opened as their classes are meant to be used: an
 * exit-position container with the pipeline of each screen, fed by the ad server's exit ad (an app ad
 * with its poster, app and recommended apps).
 */
@RunWith(RobolectricTestRunner.class)
public class AdScreensTest {

    /**
     * MIME type expected on the installer intent that a completed app download starts; compared
     * with nextStarted().getType().
     */
    private static final String APK = "application/vnd.android.package-archive";

    /**
     * Names of listener calls in arrival order; synchronized because the proxy may append from
     * whichever thread the SDK calls it on while await reads from the test thread.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    /** Records the events of a screen, and of a binder (it is an AdListener too). */
    private final OnAdDisplayListener listener = (OnAdDisplayListener) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class<?>[]{OnAdDisplayListener.class, AdListener.class}, (proxy, method, args) -> {
                // Only the method name is kept, so arguments are dropped and overloads look alike;
                // tests compare against names such as onDisplaying, onTriggered and onTerminated.
                events.add(method.getName());
                // Returning null suits only methods that return void or an object; a listener
                // method with a primitive return type would make the proxy throw a
                // NullPointerException.
                return null;
            });
    private final Application app = RuntimeEnvironment.getApplication();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        AdStandIn.start();
        // The install links' file roots are kept per process; each test has its own data dir.
        ReflectionHelpers.<HashMap<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // setup() takes the activity through create, start and resume, so it has a window and an
        // android.R.id.content view that the screens and later checks attach to.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Opens one screen: the factory becomes the only style for app-type ads of an exit-position
     * BaseAdStyle, which is opened and must report onDisplaying; onFailed ends the wait early so
     * the assertion fails with the recorded events instead of waiting further.
     */
    private void open(final Factory<AdPipeline> pipeline) throws Exception {
        BaseAdStyle exit = new BaseAdStyle(activity, AdPosition.AD_EXIT, new AdLoader()) {
            {
                // Runs in the anonymous subclass's initializer, which Java runs after
                // BaseAdStyle's constructor, so the style is fully constructed when the pipeline
                // is registered.
                registerStyle(AdType.APP.getValue(), new LazyProvider<>(pipeline));
            }
        };
        // Cleared per open, since one test opens several screens and both the wait below and
        // assertEnded must see only this screen's events.
        events.clear();
        Thread.sleep(150);
        // Set before open() so the first callback cannot be missed.
        exit.setOnAdDisplayListener(listener);
        exit.open();
        await(() -> events.contains("onDisplaying") || events.contains("onFailed"));
        assertTrue(events.toString(), events.contains("onDisplaying"));
    }

    private void assertEnded(String event) {
        // Idling the main looper delivers callbacks posted there before the last event is read;
        // events must not be empty, or get(size - 1) throws IndexOutOfBoundsException.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(event, events.get(events.size() - 1));
    }

    /**
     * Depth-first, parent before children, children in index order; callers rely on this order
     * when they take get(0) or get(5). A view that is not a ViewGroup adds at most itself.
     */
    private static <T extends View> List<T> all(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found.addAll(all(((ViewGroup) view).getChildAt(i), type));
        }
        return found;
    }

    private static <T extends View> T shown(Class<T> type) {
        // Searches the most recent dialog's window and returns the first match in tree order;
        // throws if no dialog was shown or it holds no view of the type.
        return all(ShadowDialog.getLatestDialog().getWindow().getDecorView(), type).get(0);
    }

    private static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<>();
        for (TextView text : all(view, TextView.class)) {
            // isShown() needs the view and all its ancestors visible and attached, so hidden
            // status labels and closed screens add nothing here.
            if (text.isShown()) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    /**
     * Unlike shownTexts, reads every TextView whatever its visibility; once a screen closes its
     * views are off the window and shownTexts would return an empty list for any reading.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        for (TextView text : all(view, TextView.class)) {
            texts.add(text.getText().toString());
        }
        return texts;
    }

    private DownloadEntry download(String id) {
        // Returns null for an id never added; the await conditions dereference it directly.
        return DownloadManager.getInstance(app).queryDownloadEntry(id);
    }

    /**
     * The system installs the app (with its launcher activity) and announces it.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.installPackage(info);
        // A launcher activity with MAIN and LAUNCHER filters lets a launch intent for the package
        // resolve, which the tests check by the started activity's package.
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        packages.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(main, filter);
        // The PACKAGE_ADDED broadcast with a package: URI is what lets open screens move their
        // cards to the installed state; idling the looper delivers it.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent nextStarted() {
        // Pops the next recorded activity start; null when none is left, which the push test uses
        // to prove a single start.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void exitRecommendScreenDownloadsPausesResumesInstallsAndOpensApps() throws Exception {
        // The recommend screen ends up in a dialog window, which is where shown() looks for it.
        open(() -> new AdPipeline<>(new MixedMediaAdDisplayer<>(), new AdDataLoader(Schedulers.DEFAULT),
                new ExitAdController()));
        RecommendAdView screen = shown(RecommendAdView.class);
        // Taken off its window and put back, the screen goes on following installs.
        ViewGroup frame = (ViewGroup) screen.getParent();
        frame.removeView(screen);
        frame.addView(screen);
        List<AppDownloadCard> cards = all(screen, AppDownloadCard.class);
        assertEquals(6, cards.size());
        AppDownloadCard weather = cards.get(0);
        // Before any download only the shortened title is visible; the status label stays hidden.
        assertEquals("[Weath...]", shownTexts(weather).toString());

        // Each click advances the card: the first starts download d1, the second pauses it, the
        // third resumes it.
        weather.performClick();
        await(() -> download("d1").status == DownloadStatus.downloading);
        weather.performClick();
        // Waits for the 暂停下载 label as well as the status, because the label changes only once the
        // manager's notice reaches the main thread.
        await(() -> download("d1").status == DownloadStatus.paused && shownTexts(weather).contains("暂停下载"));
        // The pause came while downloading, so the manager stopped only after writing a piece: the
        // file is non-empty and short of the full 20480 bytes.
        long part = new File(download("d1").filePath).length();
        assertTrue(part > 0 && part < 20480);
        weather.performClick();
        await(() -> download("d1").status == DownloadStatus.completed);
        // Idling delivers the completion notice, after which the installer intent checked below
        // has been started.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(20480, new File(download("d1").filePath).length());
        // Two requests for the apk: the first download and the resumed one, which the manager
        // sends with a Range header starting at the bytes already on disk.
        assertTrue(requests("GET ads.origin.example/media/app.apk").size() == 2);
        assertEquals(APK, nextStarted().getType());
        // Clicking a completed card starts the installer again rather than downloading anew.
        weather.performClick();
        assertEquals(APK, nextStarted().getType());

        install("tv.apps.weather");
        // The last card is for the same package: after the install broadcast it shows 已安装 and its
        // click launches the app.
        AppDownloadCard last = cards.get(5);
        assertTrue(shownTexts(last).toString(), shownTexts(last).contains("已安装"));
        last.performClick();
        assertEquals("tv.apps.weather", nextStarted().getComponent().getPackageName());

        // Only a key-down is dispatched, so the exit button has to act on the press itself.
        screen.getBtExit().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        assertEnded("onTerminated");
        // Closing the exit screen asks the server for a new ad list for position 1.
        await(() -> requests("POST ads.mirror.example/ad/list adposition=1").size() > 0);

        // The closed screen's cards no longer follow downloads.
        List<String> closed = texts(last);
        // A new entry for the same package whose download ends paused, as the manager does for any
        // failed or refused request; its notices reach every watcher still registered.
        DownloadManager.getInstance(app).add(new DownloadEntry("d9", "weather", "Weather TV", null,
                "tv.apps.weather", 1, null, null, "http://ads.origin.example/media/missing.apk"));
        await(() -> download("d9").status == DownloadStatus.paused);
        shadowOf(Looper.getMainLooper()).idle();
        // Unchanged texts show the closed cards ignored the d9 notices delivered by the idle
        // above.
        assertEquals(closed, texts(last));
    }

    @Test
    public void exitImageAdDownloadsOrOpensItsAppAndExitAsksForNewAds() throws Exception {
        // One factory, opened three times; each open builds a fresh pipeline from it.
        Factory<AdPipeline> exitAd = () -> new AdPipeline<>(new MixedMediaAdDisplayer<>(),
                new ImageAdConverter(Schedulers.DEFAULT), new ExitAdTarget());
        open(exitAd);
        // With the app not yet installed, clicking the image starts its download and sends a jump
        // report with jumptype=2 for ad 21.
        shown(ExitAdView.class).getAdImageView().performClick();
        assertEnded("onTriggered");
        assertEquals("正在下载Weather TV", ShadowToast.getTextOfLatestToast());
        await(() -> download("d1").status == DownloadStatus.completed
                && requests("POST ads.mirror.example/ad/jump adid=21").toString().contains("jumptype=2"));

        // With the package installed, the same ad opens the app instead, with a different toast.
        install("tv.apps.weather");
        open(exitAd);
        shown(ExitAdView.class).getAdImageView().performClick();
        assertEnded("onTriggered");
        assertEquals("正在为你跳转至Weather TV", ShadowToast.getTextOfLatestToast());
        assertEquals("tv.apps.weather", nextStarted().getComponent().getPackageName());

        // The third open tries the exit button, which terminates the screen and requests new ads.
        open(exitAd);
        shown(ExitAdView.class).getBtExit().performClick();
        assertEnded("onTerminated");
        await(() -> requests("POST ads.mirror.example/ad/list adposition=1").size() > 0);

        // Added as it is, the exit screen fills its parent.
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Built directly, with no pipeline, to check its own layout params.
        ExitAdView plain = new ExitAdView(activity);
        content.addView(plain);
        shadowOf(Looper.getMainLooper()).idle();
        // Guards the equality checks below, which would pass trivially with a zero-sized parent.
        assertTrue(content.getHeight() > 0);
        assertEquals(content.getWidth(), plain.getWidth());
        assertEquals(content.getHeight(), plain.getHeight());
    }

    @Test
    public void downloadCardDownloadsTheAppShowingItsProgress() throws Exception {
        // This target's card goes into the activity's content view, not a dialog, so it is
        // searched from android.R.id.content.
        open(() -> new AdPipeline<>(new MixedMediaAdDisplayer<>(), new ImageAdConverter(Schedulers.DEFAULT),
                new DownloadAdTarget()));
        ViewGroup content = activity.findViewById(android.R.id.content);
        all(content, DownloadWidget.class).get(0).performClick();
        assertEnded("onTriggered");
        await(() -> download("d1").status == DownloadStatus.completed);
        // The manager posts its notices to the main looper, so idling delivers the completed state
        // before the notification is read.
        shadowOf(Looper.getMainLooper()).idle();
        Notification progress = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        // At completion the first notification reads 100% in its title and holds 100 as its
        // progress.
        assertEquals("正在下载\n100%", progress.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(100, progress.extras.getInt(Notification.EXTRA_PROGRESS));

        // A card focused before it is bound; bound to an app ad without an app, its click is only reported.
        AdCardView card = new DownloadAdTarget().createAdView(activity);
        // The card comes from one DownloadAdTarget and is bound by another, so binding does not
        // depend on the target that created the view.
        content.addView(card);
        // requestFocus returns true, so the widget is focusable before any ad is bound to it.
        assertTrue(card.getDownloadWidget().requestFocus());
        DownloadAdTarget target = new DownloadAdTarget();
        // The proxy implements AdListener too, so this cast works and the target's callbacks land
        // in events.
        target.setCallback((AdListener<?, ?>) listener);
        // Ad 22 carries only a config, with no package or download fields.
        ImageAdData noApp = new ImageAdData(AdEntityMapper.fromJson("{\"adid\":22,\"config\":{\"adid\":22,"
                + "\"clickable\":2}}", AdInfo.class));
        // A small 4x4 bitmap so the data carries an image when bound.
        noApp.setImageBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        // Cleared after the card was built so only the bind and the click are recorded.
        events.clear();
        target.bind(card, noApp);
        card.getDownloadWidget().performClick();
        // Exactly these two, in order: the click is reported and no other listener call follows.
        assertEquals("[onBound, onWidgetClick]", events.toString());
    }

    @Test
    public void pushAppDialogReportsItsDisplayAndDownloadsTheAppForTheInstallerOnce() throws Exception {
        // Push ad 31 with an icon, a package and a download url.
        PushAd push = AdEntityMapper.fromJson("{\"ad_id\":31,\"display_seconds\":30,\"title\":\"Weather TV\","
                + "\"description\":\"Forecasts\",\"icon_url\":\"http://ads.origin.example/media/icon.png\","
                + "\"package_name\":\"tv.apps.weather\",\"download_url\":\"http://ads.origin.example/media/app.apk\"}",
                PushAd.class);
        PushAppDialog dialog = new PushAppDialog(activity, push);
        dialog.show();
        // Showing the dialog alone sends a jump report with jumptype=4 for ad 31.
        await(() -> requests("POST ads.mirror.example/ad/jump adid=31").toString().contains("jumptype=4"));
        View card = dialog.getWindow().getDecorView();
        assertTrue(shownTexts(card).toString(), shownTexts(card).containsAll(List.of("Weather TV", "Forecasts")));

        // Clicks every TextView labelled 立即下载; the dialog is expected to close on that click.
        for (TextView button : all(card, TextView.class)) {
            if (button.getText().toString().equals("立即下载")) {
                button.performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!dialog.isShowing());
        // The download entry's id is the ad id as a string.
        await(() -> download("31").status == DownloadStatus.completed);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(APK, nextStarted().getType());
        // No second activity start: the installer is launched once although several download
        // notices were delivered.
        assertNull(nextStarted());
    }

    @Test
    public void pushAppDialogMakesRoomForATwoLineDescription() throws Exception {
        // Ad 32 has no icon or download url, only a description long enough for two lines.
        PushAd push = AdEntityMapper.fromJson("{\"ad_id\":32,\"display_seconds\":30,\"title\":\"Weather TV\","
                + "\"description\":\"全国天气预报，每小时更新，出行必备\"}", PushAd.class);
        PushAppDialog dialog = new PushAppDialog(activity, push);
        dialog.show();
        // Keeps the last TextView labelled 立即下载; it stays null, and the assertions throw, if there
        // is none.
        View button = null;
        for (TextView text : all(dialog.getWindow().getDecorView(), TextView.class)) {
            button = text.getText().toString().equals("立即下载") ? text : button;
        }
        // The tall layout: the card 48 higher and the button 48 lower than for one line.
        assertEquals(ScreenScaler.getInstance().scaleY(442), ((View) button.getParent()).getLayoutParams().height);
        // ScreenScaler scales both expected values, so the checks hold at any screen size.
        assertEquals(ScreenScaler.getInstance().scaleY(258), ((ViewGroup.MarginLayoutParams) button.getLayoutParams()).topMargin);
        dialog.dismiss();
    }

    /**
     * A route of the data or component type that names no action object launches what it can, without a crash.
     */
    @Test
    public void anAppRouteWithoutItsActionObjectDoesNotCrash() {
        // No assertion: the test passes if launch returns without throwing for both types, with
        // only a package name set.
        for (int type : new int[]{RouterInfo.INTENT_TYPE_DATA, RouterInfo.INTENT_TYPE_COMPONENT}) {
            RouterInfo route = new RouterInfo();
            route.setPackageName("tv.apps.weather");
            route.setIntentType(type);
            RouterLauncher.launch(activity, route);
        }
    }

    @Test
    public void textAdSampleShowsThePlacement() throws Exception {
        open(() -> new AdPipeline<>(new MixedMediaAdDisplayer<>(), new TextAdEntryProvider(Schedulers.DEFAULT),
                new TextAdBinder()));
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The sample's TextView is the last child of the content view; the cast fails if anything
        // else was added after it.
        assertEquals("Ad placement id: 121", ((TextView) content.getChildAt(content.getChildCount() - 1)).getText());
    }
}
