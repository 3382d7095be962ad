/*
 * Plays the part of a TV and its system for the tests under Robolectric. boot resets process
 * state, launch and live go from splash to live screen through ActivityControllers, and press and
 * hold deliver remote keys to the top window that takes keys. All waiting runs the main looper in
 * 100 ms steps with short real sleeps, so threads off the looper get time to answer. Calls must go
 * boot, then launch, then live, because live ends the splash kept in a static field.
 */
package com.dallelix.live.tv;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;

import com.dallelix.live.tv.api.ChannelManager;
import com.dallelix.live.tv.widget.TimeShiftView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.security.Permission;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Test helper, also used by the Launcher: does the TV's part (permission granted, network up, remote keys) and
 * runs the main looper while the app works.
 */
public class Tv {

    /** A fresh process on a TV (not in touch mode): the stand-in server up, the app's singletons new, storage
     * granted, the network connected. */
    public static void boot() throws Exception {
        StandInServer.start();
        // Clearing these static instances makes each test's app build them anew rather than reuse
        // those of an earlier test in the same JVM.
        ChannelManager.instance = null;
        TimeShiftView.mTimeShiftView = null;
        // The install links' file roots are kept per process; each test has its own data dir.
        ReflectionHelpers.<HashMap<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // Out of touch mode, views take focus and arrow keys move it as on a remote.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A sticky broadcast, so receivers registered later still get it and see the network as
        // up.
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** The status of the app's last System.exit while the exit is trapped (null: none since the trap was set). */
    public static Integer exitStatus;

    /**
     * Traps the app's end of its process: System.exit records its status and throws "exit <status>" instead of
     * ending the JVM. Returns the security manager to set back.
     */
    public static SecurityManager trapExit() {
        SecurityManager system = System.getSecurityManager();
        // Reset so a status left by an earlier trap is not taken for this one's.
        exitStatus = null;
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus = status;
                throw new SecurityException("exit " + status);
            }
        });
        return system;
    }

    /** Runs the main looper for ms of its clock, leaving the server and the player time to answer. */
    public static void run(long ms) throws InterruptedException {
        // Each step advances the looper clock 100 ms and then sleeps 10 ms of real time; ms is
        // rounded up to whole steps, so run(250) runs 3 steps, 300 ms.
        for (long t = 0; t < ms; t += 100) {
            shadowMainLooper().idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /** Runs the main looper until done holds, at most ms of its clock. */
    public static void runUntil(String what, long ms, BooleanSupplier done) throws InterruptedException {
        // done is checked before each step, so a condition already true costs no time; with ms
        // 3000 there are at most 30 steps before the assertion fails with what as its message.
        for (long t = 0; t < ms && !done.getAsBoolean(); t += 100) {
            run(100);
        }
        assertTrue(what, done.getAsBoolean());
    }

    /**
     * The controller of the last launched splash, which live ends.
     */
    private static ActivityController<SplashActivity> splash;

    /** The live screen, for the system's part in its life (pause, resume). */
    public static ActivityController<LiveActivity> liveScreen;

    /** The splash screen, started from the launcher. */
    public static SplashActivity launch() {
        return launch(null);
    }

    /** The splash screen, started with intent (null: from the launcher). */
    public static SplashActivity launch(Intent intent) {
        splash = Robolectric.buildActivity(SplashActivity.class, intent).setup();
        return splash.get();
    }

    /** Waits until the splash asks for the live screen, then brings it up and ends the splash as the system would. */
    public static LiveActivity live(SplashActivity activity) throws InterruptedException {
        // Peeking leaves the intent queued; the next line then takes it off.
        runUntil("the live screen is asked for", 60000, () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        liveScreen = Robolectric.buildActivity(LiveActivity.class, intent).setup();
        LiveActivity live = liveScreen.get();
        // The splash is ended only after the live screen is set up, in the order the system would
        // take it down.
        splash.pause().stop().destroy();
        return live;
    }

    /** Where the stand-in serves the channels' streams. */
    public static final String STREAMS = "http://tvlive.tvapp.example/streams/";

    /** Launches the app and runs until the live screen plays its start channel. */
    public static LiveActivity startLive() throws InterruptedException {
        LiveActivity live = live(launch());
        // Waits up to 20000 ms of looper time for the start channel to play.
        runUntil("the start channel plays", 20000, () -> live.videoView.isPlaying());
        return live;
    }

    /** The stream the live screen's player was last given. */
    public static String playing(LiveActivity live) {
        return ReflectionHelpers.getField(live.videoView, "path");
    }

    /** Runs until the live screen plays stream, a name under STREAMS. */
    public static void waitForStream(LiveActivity live, String stream) throws InterruptedException {
        // Both path and playing state must hold, since the path can be set before playback starts.
        runUntil(stream, 10000, () -> (STREAMS + stream).equals(playing(live)) && live.videoView.isPlaying());
    }

    /** Presses and releases a remote key. */
    public static void press(int keyCode) throws InterruptedException {
        hold(keyCode, 0);
    }

    /** Holds a remote key down for repeats auto-repeats, then lets it go. */
    public static void hold(int keyCode, int repeats) throws InterruptedException {
        // All events share one time, and the repeat count runs from 0 to repeats, so hold(k, 30)
        // sends 31 downs and then one up, each followed by an idle of the looper.
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i <= repeats; i++) {
            send(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, i));
        }
        send(new KeyEvent(now, now, KeyEvent.ACTION_UP, keyCode, 0));
        // The 100 ms after release let delayed work from the key run.
        run(100);
    }
    /** The windows on screen, bottom first, with their flags. */
    public static List<WindowManager.LayoutParams> windowParams() {
        // Read by reflection from WindowManagerGlobal's private lists, which run in parallel:
        // entry i of mParams belongs to entry i of mViews.
        return ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mParams");
    }

    public static List<View> windows() {
        return ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
    }

    /**
     * As the system's input pipeline: the key goes to the top window that takes keys; an arrow that no view
     * takes moves the focus.
     */
    private static void send(KeyEvent event) {
        // Walks down from the top window, skipping those flagged FLAG_NOT_FOCUSABLE, so keys pass
        // under such a window to the one below; if every window were flagged, the index would drop
        // below zero and get would throw.
        int i = windows().size() - 1;
        while ((windowParams().get(i).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0) {
            i--;
        }
        View root = windows().get(i);
        int direction = event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP
                : event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN
                : event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT
                : event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT : 0;
        // Only an ACTION_DOWN arrow that no view handled moves focus, searched from the view
        // focused in that window; with no focused view nothing moves.
        if (!root.dispatchKeyEvent(event) && event.getAction() == KeyEvent.ACTION_DOWN && direction != 0
                && root.findFocus() != null) {
            View next = root.findFocus().focusSearch(direction);
            if (next != null) {
                next.requestFocus(direction);
            }
        }
        // Idles the looper so work posted by the key runs before the next event is sent.
        shadowMainLooper().idle();
    }
}
