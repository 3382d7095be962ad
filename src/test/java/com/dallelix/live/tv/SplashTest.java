/*
 * Runs the splash screen against the StandInServer started by Tv.boot in three setups: the default
 * config with a video splash followed by the ad SDK's splash ad, a config with an image splash,
 * and a failing backend. The first two must end by asking for the live screen, which Tv.live waits
 * for; the third must never ask for it. tearDown clears both system properties and the stored
 * channel list, so each test starts on the default config.
 */
package com.dallelix.live.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.TransitionDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ViewGroup;

import com.dallelix.live.tv.data.DBManager;
import com.dallelix.live.tv.data.bean.Categoty;
import com.dallelix.live.tv.data.bean.Channel;
import com.dalsaria.euthenia.ui.widget.BaseAdLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class SplashTest {

    /**
     * A system property name; set to "down" it makes the config and channel list requests fail, as
     * the error test shows.
     */
    private static final String BACKEND = "standin.fault.tvlive.tvapp.example";

    @Before
    public void setUp() throws Exception {
        Tv.boot();
    }

    @After
    public void tearDown() {
        System.clearProperty(BACKEND);
        System.clearProperty("standin.config");
        DBManager.getInstance().replaceChannelList(new ArrayList<Categoty>(), new ArrayList<Channel>());
    }

    @Test
    public void theConfigsVideoSplashCountsDownAndGoesOn() throws Exception {
        SplashActivity splash = Tv.launch();
        // A countdown text starting with 广告 marks the splash as showing; the video's path is then
        // read from the video view by reflection.
        Tv.runUntil("the video splash", 5000, () -> splash.countDownView.getText().toString().startsWith("广告"));
        assertEquals("http://tvlive.tvapp.example/streams/splash.mp4", ReflectionHelpers.getField(splash.videoView, "path"));
        // Then the ad SDK's splash ad (dbAdv) shows full screen over the splash, and ends.
        ViewGroup content = splash.findViewById(android.R.id.content);
        // The ad is found as a BaseAdLayout added as the content view's last child; 20000 ms of
        // looper time allows for it to come up.
        Tv.runUntil("the ad SDK's splash ad", 20000, () -> content.getChildCount() > 1
                && content.getChildAt(content.getChildCount() - 1) instanceof BaseAdLayout);
        // Tv.live fails unless the splash goes on to the live screen after the ad, and adDone
        // confirms the ad finished.
        Tv.live(splash);
        assertTrue(splash.adDone);
    }

    @Test
    public void theConfigsImageSplashCountsDownAndGoesOn() throws Exception {
        // Makes the server serve another config file, one whose splash is an image.
        System.setProperty("standin.config", "config-image.json");
        SplashActivity splash = Tv.launch();
        // The loaded image fades in over the placeholder.
        Tv.runUntil("the splash image", 3000, () -> splash.splashImage.getDrawable() instanceof TransitionDrawable
                && splash.countDownView.getText().toString().startsWith("广告"));
        Tv.live(splash);
    }

    @Test
    public void configAndChannelListErrorsShowTheirCodeAndTheSplashStays() throws Exception {
        System.setProperty(BACKEND, "down");
        // Only created, not set up, so the watcher is in place before the first text the countdown
        // shows.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        List<String> shown = new ArrayList<String>();
        // Every text the countdown view shows is kept, since the first error may be overwritten by
        // the second before the test looks.
        splash.countDownView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                shown.add(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Both error codes must appear within 10000 ms. The 5000 ms after that show the splash
        // stays: no activity is started and an error is still the last text.
        Tv.runUntil("both errors", 10000, () -> shown.contains("错误01") && shown.contains("错误02"));
        Tv.run(5000);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(shown.get(shown.size() - 1).startsWith("错误0"));
    }
}
