/*
 * ServiceConnection that stores the P2P service interface in the manager's p2pService field on
 * connect and sets that field to null on disconnect, so readers of the field see null once the
 * service has gone.
 */
package com.dallelix.live.tv.api;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dallelix.live.tv.utils.LogUtil;
import com.extremep2p.sdk.ICibnp2pService;

/**
 * Keeps the bound P2P service in the manager while it is connected.
 */
class P2pServiceConnection implements ServiceConnection {
    final ChannelManager manager;
    private final String host;

    P2pServiceConnection(ChannelManager manager, String host) {
        this.manager = manager;
        this.host = host;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        LogUtil.d("p2p connected, conf host " + host);
        // Stub.asInterface wraps the raw binder as the AIDL interface, either a local object or a
        // remote proxy.
        manager.p2pService = ICibnp2pService.Stub.asInterface(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        manager.p2pService = null;
    }
}
