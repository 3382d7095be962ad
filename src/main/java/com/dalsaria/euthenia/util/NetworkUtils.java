/*
 * Checks connectivity through the ConnectivityManager of the SDK's application context.
 */
package com.dalsaria.euthenia.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dalsaria.euthenia.manager.DalsariaAdManager;

/**
 * Network state.
 */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    public static boolean isConnected() {
        // Uses DalsariaAdManager's application context, so that manager must be set up first.
        ConnectivityManager manager = (ConnectivityManager) DalsariaAdManager.getInstance().getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the info is null, and the result is false.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
