package com.dallelix.live.tv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Starts the app as a TV would (README): the splash screen from the launcher, then the live screen; presses the
 * keys of -Dkeys (names of KeyEvent without KEYCODE_, comma separated; NAME:n holds the key for n repeats; a name
 * that is no key, such as WAIT, only waits), writes a screenshot after each step to target/screens/ and prints
 * the texts on screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    private int step;
    private int toasts;
    private LiveActivity live;

    @Test
    public void start() throws Exception {
        Tv.boot();
        SplashActivity splash = Tv.launch();
        Tv.run(1000);
        show("splash");
        try {
            Tv.runUntil("the live screen is asked for", 60000, () -> shadowOf(splash).peekNextStartedActivity() != null);
        } catch (AssertionError e) {
            show("the live screen did not open");
            return;
        }
        live = Tv.live(splash);
        startServices();
        Tv.run(3000);
        show("live");
        for (String key : System.getProperty("keys", "").split(",")) {
            if (!key.isEmpty()) {
                String[] parts = key.trim().split(":");
                Tv.hold(KeyEvent.keyCodeFromString("KEYCODE_" + parts[0]), parts.length > 1 ? Integer.parseInt(parts[1]) : 0);
                Tv.run(1500);
                show(key.trim());
            }
        }
    }

    /** The system's part: the services that the app started run. */
    @SuppressWarnings("unchecked")
    private static void startServices() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            Class<? extends Service> service = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            Robolectric.buildService(service, intent).create().startCommand(0, 1);
        }
    }

    private void show(String name) throws Exception {
        step++;
        new File("target/screens").mkdirs();
        File file = new File("target/screens", String.format("%02d-%s.png", step, name.replaceAll("[^\\w-]", "_")));
        List<View> windows = Tv.windows();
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
        for (; toasts < shown.size(); toasts++) {
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** The texts of each group's own text views on one line. */
    private static void printTexts(View view) {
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
