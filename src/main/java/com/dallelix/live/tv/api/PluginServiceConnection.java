/*
 * ServiceConnection that keeps the plugin service's binder, cast to PluginBinder, in the manager's
 * pluginService field while connected, and sets the field to null on disconnect.
 */
package com.dallelix.live.tv.api;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dallelix.live.tv.service.PluginBinder;

/**
 * Keeps the bound plugin service in the manager while it is connected.
 */
class PluginServiceConnection implements ServiceConnection {
    final ChannelManager manager;

    PluginServiceConnection(ChannelManager manager) {
        this.manager = manager;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // A binder that is not a PluginBinder throws ClassCastException here.
        manager.pluginService = (PluginBinder) service;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        manager.pluginService = null;
    }
}
