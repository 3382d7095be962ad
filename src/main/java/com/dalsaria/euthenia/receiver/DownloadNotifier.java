/*
 * Posts or refreshes a single low-importance progress notification from the application context.
 * On Android O and later it first creates the channel, which notifications there require.
 */
package com.dalsaria.euthenia.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.dalsaria.euthenia.manager.DalsariaAdManager;

/**
 * Shows how far the ad app's download is, in a notification.
 */
public class DownloadNotifier {

    private static final DownloadNotifier INSTANCE = new DownloadNotifier();
    private static final String CHANNEL = "ad_download";
    /**
     * A fixed id, so every call replaces the same notification instead of adding another.
     */
    private static final int ID = 0x0ad;

    public static DownloadNotifier getInstance() {
        return INSTANCE;
    }

    public void showProgress(String text, int percent) {
        Context context = DalsariaAdManager.getInstance().getApplicationContext();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Runs on every call; creating a channel that already exists does not make a second
            // one.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "下载", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        // A determinate bar out of 100, so percent is expected in 0 to 100; e.g. 40 fills two
        // fifths of it.
        manager.notify(ID, builder.setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(text)
                .setProgress(100, percent, false)
                .build());
    }
}
