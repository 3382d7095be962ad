/*
 * Installs a recommended app's APK once it is ready at the given path, then stores the current
 * time in milliseconds under sk_lastrecapptime.
 */
package com.dallelix.live.tv;

import com.dallelix.live.tv.api.ApkReadyListener;
import com.dallelix.live.tv.utils.AppUtils;
import com.dallelix.live.tv.utils.ConfigUtils;

class RecAppCallback implements ApkReadyListener {
    final PlayerPresenter owner;

    RecAppCallback(PlayerPresenter presenter) {
        this.owner = presenter;
    }

    @Override
    public void onApkReady(String path) {
        AppUtils.installApk(App.appContext, path);
        ConfigUtils.getInstance().put("sk_lastrecapptime",
                System.currentTimeMillis());
    }
}
