/*
 * Writes one Logger.log line for each outcome. It touches no view, so unlike the other callbacks
 * it posts nothing to the main thread.
 */
package com.dallelix.live.tv;

import com.dallelix.live.tv.utils.Logger;

/**
 * The plugin download only needs logging: ChannelManager loads the saved jar when the live screen
 * starts.
 */
class DexLoadCallback implements LoadingListener {
    final ConfigResponseCallback handler;

    DexLoadCallback(ConfigResponseCallback handler) {
        this.handler = handler;
    }

    @Override
    public void onSuccess() {
        Logger.log("dex ready");
    }

    @Override
    public void onFailure() {
        Logger.log("dex failed");
    }
}
