/*
 * Stand-in for the P2P SDK (not served by any registry): the service interface the app calls.
 */
package com.extremep2p.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

public interface ICibnp2pService {

    void killService() throws RemoteException;

    abstract class Stub extends Binder implements ICibnp2pService {

        public static ICibnp2pService asInterface(IBinder binder) {
            // Remote binders give null; AIDL stubs wrap them instead.
            return binder instanceof ICibnp2pService ? (ICibnp2pService) binder : null;
        }
    }
}
