/*
 * Wraps a receiver for the close-system-dialogs broadcast and passes two of its reasons to a
 * settable listener. The owner calls register and unregister in pairs around the time it needs the
 * events.
 */
package com.dalsaria.euthenia.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells its listener when the user presses HOME or the recent-apps key (the system closes its dialogs
 * with the reason "homekey" or "recentapps").
 */
public class HomeKeyReceiver extends BroadcastReceiver {

    private final Context context;
    /**
     * May be null or changed at any time; with none set, broadcasts are dropped.
     */
    private HomeKeyListener listener;

    public HomeKeyReceiver(Context context) {
        this.context = context;
    }

    public void setHomeKeyListener(HomeKeyListener listener) {
        this.listener = listener;
    }

    public void register() {
        context.registerReceiver(this, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    public void unregister() {
        // Throws IllegalArgumentException if the receiver is not registered, so call it once per
        // register.
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other or missing reason is ignored.
        String reason = intent.getStringExtra("reason");
        if (listener != null && "homekey".equals(reason)) {
            listener.onHomePressed();
        } else if (listener != null && "recentapps".equals(reason)) {
            listener.onRecentAppsPressed();
        }
    }

    public interface HomeKeyListener {

        void onHomePressed();

        void onRecentAppsPressed();
    }
}
