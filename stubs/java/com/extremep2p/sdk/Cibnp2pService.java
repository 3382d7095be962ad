/*
 * Stand-in for the P2P SDK's service (not served by any registry): it relays nothing; killService stops it.
 */
package com.extremep2p.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class Cibnp2pService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return new ICibnp2pService.Stub() {
            @Override
            public void killService() {
                stopSelf();
            }
        };
    }
}
