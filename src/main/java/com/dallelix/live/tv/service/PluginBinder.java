/*
 * Binder handed out by PluginService that lets a bound caller stop that service.
 */
package com.dallelix.live.tv.service;

import android.os.Binder;
import android.os.RemoteException;

public class PluginBinder extends Binder {
    private final PluginService service;

    PluginBinder(PluginService service) {
        this.service = service;
    }

    public void stop() throws RemoteException {
        service.stopSelf();
    }
}
