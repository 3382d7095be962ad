/*
 * Returns a new PluginBinder on every bind, each holding this service so the caller can stop it.
 */
package com.dallelix.live.tv.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The plugin's service. ChannelManager binds it and stops it through its binder.
 */
public class PluginService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return new PluginBinder(this);
    }
}
