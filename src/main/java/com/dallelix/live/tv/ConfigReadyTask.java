/*
 * Runnable posted on config failure that calls onAdReady on the view, skipping the call when the
 * presenter's view is detached or collected.
 */
package com.dallelix.live.tv;

class ConfigReadyTask implements Runnable {
    final ConfigResponseCallback handler;

    ConfigReadyTask(ConfigResponseCallback handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        if (handler.presenter.hasView()) {
            handler.presenter.getView().onAdReady();
        }
    }
}
