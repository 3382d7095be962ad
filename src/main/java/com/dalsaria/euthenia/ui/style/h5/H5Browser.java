/*
 * Holds one shared Launcher that opens a URL with an ACTION_VIEW intent from the application
 * context, leaving the choice of app to the system.
 */
package com.dalsaria.euthenia.ui.style.h5;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.util.log.Logger;

/**
 * Opens an ad's web page, in the device's browser.
 */
public final class H5Browser {

    private static final String TAG = H5Browser.class.getSimpleName();
    private static final H5Browser INSTANCE = new H5Browser();

    private final Launcher launcher = new Launcher();

    private H5Browser() {
    }

    public static H5Browser getInstance() {
        return INSTANCE;
    }

    public Launcher getLauncher() {
        return launcher;
    }

    public static final class Launcher {

        public void open(String url, boolean fullScreen) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Required because the start comes from the application context, not from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                DalsariaAdManager.getInstance().getApplicationContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Logger.error(TAG, e);
            }
        }
    }
}
