/*
 * Runnable posted for an image splash. While the presenter still has a view, it asks the view to
 * show its own splash image with splashInfo and the config's isDbAdv flag; otherwise it does
 * nothing.
 */
package com.dallelix.live.tv;

import com.dallelix.live.tv.data.bean.ConfigInfo;
import com.dallelix.live.tv.data.bean.SplashInfo;

class SplashAdTask implements Runnable {
    final ConfigResponseCallback handler;
    private final SplashInfo splashInfo;
    private final ConfigInfo configInfo;

    SplashAdTask(ConfigResponseCallback handler, SplashInfo splashInfo, ConfigInfo configInfo) {
        this.handler = handler;
        this.splashInfo = splashInfo;
        this.configInfo = configInfo;
    }

    @Override
    public void run() {
        if (handler.presenter.hasView()) {
            handler.presenter.getView().showOwnSplashImgAd(splashInfo, configInfo.isDbAdv());
        }
    }
}
