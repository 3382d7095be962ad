/*
 * Runs the app as a JUnit test that goes on across process ends. Each pass boots, launches the
 * splash (or the activity the ended process asked for), opens the live screen and presses the
 * remaining keys. step() keeps the main looper's clock in line with real time and runs started
 * services, and show() writes a numbered screenshot and prints the texts on screen. The services
 * map, the step and toast counters and live are shared by these calls. endProcess() clears them
 * between processes, except for the counters, which keep counting.
 */
package com.dallelix.live.tv;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Starts the app as a TV would (README): the splash screen from the launcher, then the live screen; presses the
 * keys of -Dkeys (names of KeyEvent without KEYCODE_, comma separated; NAME:n holds the key for n repeats; a name
 * that is no key, such as WAIT, only waits), writes a screenshot after each step to target/screens/ and prints
 * the texts on screen. Each step takes its time in real time too, so that a phone can send commands meanwhile; the
 * services that the app starts run. When the app ends its process, the activity that it asked for starts in a new
 * one, as on a TV.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One controller per service class name: a service is created at its first start and reused
     * for later starts, and endProcess() destroys and forgets them all.
     */
    private final Map<String, ServiceController<?>> services = new HashMap<>();
    /**
     * Numbers the screenshot files. It is never reset, so later processes do not overwrite earlier
     * screenshots.
     */
    private int step;
    /**
     * How many of the shown toasts have already been printed.
     */
    private int toasts;
    private LiveActivity live;

    @Test
    public void start() throws Exception {
        // The system's part when the app ends its process: the exit is caught here instead of ending the JVM.
        SecurityManager system = Tv.trapExit();
        // Tv.trapExit returns the SecurityManager that was in place, and the finally block puts it
        // back even when the run fails.
        try {
            List<String> keys = new ArrayList<>();
            // With no property the split gives one empty name, which is skipped; names are
            // trimmed, so "HOME , BACK" gives two keys.
            for (String key : System.getProperty("keys", "").split(",")) {
                if (!key.trim().isEmpty()) {
                    keys.add(key.trim());
                }
            }
            // Kept outside the loop, so after a restart the keys that are left continue instead of
            // starting over from the first.
            int pressed = 0;
            // start is null on the first pass, which means a launch from the launcher; later
            // passes use the intent that the ended process asked for.
            for (Intent start = null; ; ) {
                Tv.boot();
                try {
                    if (open(Tv.launch(start))) {
                        while (pressed < keys.size()) {
                            press(keys.get(pressed++));
                        }
                    }
                } catch (Exception | Error e) {
                    // A failure while an exit status is set counts as the trapped exit ending this
                    // process; any other failure is rethrown.
                    if (Tv.exitStatus == null) {
                        throw e;
                    }
                }
                // The run ends when the app did not exit, or when it exited without asking for an
                // activity.
                if (Tv.exitStatus == null || (start = endProcess()) == null) {
                    return;
                }
            }
        } finally {
            System.setSecurityManager(system);
        }
    }

    /** Shows the splash, waits for the live screen and shows it; false when it does not open. */
    private boolean open(SplashActivity splash) throws Exception {
        // Waits up to 60000 ms for the splash to ask for the next activity. On a timeout it takes
        // a screenshot and returns false, so no keys are pressed and start() goes on to check for
        // an exit.
        step(1000);
        show("splash");
        try {
            Tv.runUntil("the live screen is asked for", 60000, () -> shadowOf(splash).peekNextStartedActivity() != null);
        } catch (AssertionError e) {
            show("the live screen did not open");
            return false;
        }
        live = Tv.live(splash);
        step(3000);
        show("live");
        return true;
    }

    /** A key of -Dkeys: NAME or NAME:repeats, then a step. */
    private void press(String key) throws Exception {
        // "DPAD_UP:3" holds KEYCODE_DPAD_UP for 3 repeats, and a name with no colon gives 0.
        // keyCodeFromString returns KEYCODE_UNKNOWN for a name that is no key.
        String[] parts = key.split(":");
        Tv.hold(KeyEvent.keyCodeFromString("KEYCODE_" + parts[0]), parts.length > 1 ? Integer.parseInt(parts[1]) : 0);
        step(1500);
        show(key);
    }

    /**
     * Runs the main looper for ms of its clock and of real time, so that a phone's requests can reach the app
     * meanwhile, and runs each service that the app starts, as the system would.
     */
    private void step(long ms) throws Exception {
        // Works in 100 ms slices: it idles the looper for 100 ms, runs the services, then sleeps
        // until the slice's real deadline. The deadline adds up from the start time, so slow
        // slices do not add drift; 1500 ms takes 15 slices. Math.max keeps the sleep from going
        // negative when the run is behind.
        long due = System.currentTimeMillis();
        for (long t = 0; t < ms; t += 100) {
            shadowMainLooper().idleFor(Duration.ofMillis(100));
            runServices();
            due += 100;
            Thread.sleep(Math.max(0, due - System.currentTimeMillis()));
        }
    }

    /** The system's part: a service is created at its first start; each start reaches its onStartCommand. */
    @SuppressWarnings("unchecked")
    private void runServices() throws ClassNotFoundException {
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            String name = intent.getComponent().getClassName();
            ServiceController<?> service = services.get(name);
            if (service == null) {
                // The cast and Class.forName go by the class name in the intent's component, which
                // every drained intent is expected to carry.
                service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                services.put(name, service);
            }
            service.withIntent(intent).startCommand(0, 1);
        }
    }

    /**
     * The system's part when the app ends its process: its windows, services and receivers go; the activity that it
     * asked for before it ended, if any, is returned to start a new process with.
     */
    private Intent endProcess() throws Exception {
        // Clearing exitStatus first lets the next pass tell a new exit from this one.
        show("the app ended its process (exit " + Tv.exitStatus + ")");
        Tv.exitStatus = null;
        for (ServiceController<?> service : services.values()) {
            service.destroy();
        }
        services.clear();
        // The start queue is cleared as well, so starts the old process queued do not run in the
        // new one.
        shadowOf(app).clearStartedServices();
        for (ShadowApplication.Wrapper receiver : shadowOf(app).getRegisteredReceivers()) {
            app.unregisterReceiver(receiver.broadcastReceiver);
        }
        // The list is copied because removing windows changes the list being walked.
        for (View window : new ArrayList<>(Tv.windows())) {
            WindowManagerGlobal.getInstance().removeView(window, true);
        }
        live = null;
        Intent start = null;
        // Of all the activities asked for, the last one wins.
        for (Intent asked; (asked = shadowOf(app).getNextStartedActivity()) != null; ) {
            start = asked;
        }
        System.out.println(start == null ? "  nothing asked for a new start" : "  starts in a new process: " + start);
        return start;
    }

    private void show(String name) throws Exception {
        step++;
        new File("target/screens").mkdirs();
        // Characters that are not word characters or hyphens become '_': step 3 "DPAD_UP:3" gives
        // "03-DPAD_UP_3.png".
        File file = new File("target/screens", String.format("%02d-%s.png", step, name.replaceAll("[^\\w-]", "_")));
        List<View> windows = Tv.windows();
        // The canvas takes the first window's size. Each shown window is drawn at its screen
        // position in list order, so later windows cover earlier ones.
        View decor = windows.get(0);
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        int[] at = new int[2];
        for (View window : windows) {
            if (window.isShown()) {
                window.getLocationOnScreen(at);
                canvas.save();
                canvas.translate(at[0], at[1]);
                window.draw(canvas);
                canvas.restore();
            }
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + name + " (" + file + ")" + (live != null && live.isFinishing() ? ": the live screen has ended" : ""));
        for (View window : windows) {
            printTexts(window);
        }
        List<android.widget.Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        // Prints one line for each toast added since the last show().
        for (; toasts < shown.size(); toasts++) {
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** The texts of each group's own text views on one line. */
    private static void printTexts(View view) {
        // Visible TextView children are joined on their group's line with newlines shown as " / ".
        // Other children recurse and print their own lines, and hidden groups print nothing.
        if (view instanceof ViewGroup && view.isShown()) {
            StringBuilder line = new StringBuilder();
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                if (child instanceof TextView) {
                    CharSequence text = ((TextView) child).getText();
                    if (child.isShown() && text.length() > 0) {
                        line.append("  ").append(text.toString().trim().replace("\n", " / "));
                    }
                } else {
                    printTexts(child);
                }
            }
            if (line.length() > 0) {
                System.out.println(line);
            }
        }
    }
}
