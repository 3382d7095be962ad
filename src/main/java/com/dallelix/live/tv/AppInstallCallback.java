/*
 * Receives the local path of a downloaded APK and passes it to AppUtils.installApk with the
 * application context; the call uses only the path and App.appContext.
 */
package com.dallelix.live.tv;

import com.dallelix.live.tv.api.ApkReadyListener;
import com.dallelix.live.tv.utils.AppUtils;

class AppInstallCallback implements ApkReadyListener {
    final PlayerEventHandler owner;

    AppInstallCallback(PlayerEventHandler handler) {
        this.owner = handler;
    }

    @Override
    public void onApkReady(String path) {
        AppUtils.installApk(App.appContext, path);
    }
}
