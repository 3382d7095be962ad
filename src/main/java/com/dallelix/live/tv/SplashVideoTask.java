/*
 * Runnable that shows the app's own splash video on the presenter's view, passing the splash info
 * and the config's isDbAdv flag.
 */
package com.dallelix.live.tv;

import com.dallelix.live.tv.data.bean.ConfigInfo;
import com.dallelix.live.tv.data.bean.SplashInfo;

/**
 * Queued only for show type 2 with a video URL; the video twin of SplashAdTask.
 */
class SplashVideoTask implements Runnable {
    final ConfigResponseCallback handler;
    private final SplashInfo splashInfo;
    private final ConfigInfo configInfo;

    SplashVideoTask(ConfigResponseCallback handler, SplashInfo splashInfo, ConfigInfo configInfo) {
        this.handler = handler;
        this.splashInfo = splashInfo;
        this.configInfo = configInfo;
    }

    @Override
    public void run() {
        // The view can go away between queuing and running, so its presence is checked when the
        // task runs.
        if (handler.presenter.hasView()) {
            handler.presenter.getView().showOwnSplashVideoAd(splashInfo, configInfo.isDbAdv());
        }
    }
}
