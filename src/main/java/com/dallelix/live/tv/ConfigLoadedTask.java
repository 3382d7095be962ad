/*
 * When run, passes its ConfigInfo to the splash view through the presenter held by its
 * ConfigResponseCallback. It does nothing once the view is detached and does no thread switching
 * itself.
 */
package com.dallelix.live.tv;

import com.dallelix.live.tv.data.bean.ConfigInfo;

class ConfigLoadedTask implements Runnable {
    final ConfigResponseCallback handler;
    private final ConfigInfo configInfo;

    ConfigLoadedTask(ConfigResponseCallback handler, ConfigInfo configInfo) {
        this.handler = handler;
        this.configInfo = configInfo;
    }

    @Override
    public void run() {
        if (handler.presenter.hasView()) {
            handler.presenter.getView().onConfigLoaded(configInfo);
        }
    }
}
