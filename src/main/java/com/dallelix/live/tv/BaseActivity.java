/*
 * The receiver is registered in onStart and removed in onStop, so changes are only reported
 * between the two. The pair always matches because onStop follows onStart. Subclasses override
 * onNetTypeChange, which does nothing here.
 */
package com.dallelix.live.tv;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Base of the app's screens. While started it listens for connectivity changes (the sticky
 * broadcast also reports the current state on registering) and hands the network type to
 * onNetTypeChange: 0 for no network, else the connection type + 1.
 */
public class BaseActivity extends Activity {

    private final BroadcastReceiver netReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            // Example: a connected TYPE_MOBILE (0) gives 1 and TYPE_WIFI (1) gives 2. No active
            // network, or one not connected, gives 0.
            onNetTypeChange(info != null && info.isConnected() ? info.getType() + 1 : 0);
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        registerReceiver(netReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onStop() {
        unregisterReceiver(netReceiver);
        super.onStop();
    }

    public void onNetTypeChange(int type) {
    }
}
