/*
 * Passes an available update to PlayerPresenter's handler as message 16, after removing any
 * pending message 16, so only the newest UpdateInfo is delivered.
 */
package com.dallelix.live.tv;

import android.os.Message;

import com.dallelix.live.tv.data.bean.UpdateInfo;

class UpdateListener implements OnUpdateListener {
    final PlayerPresenter owner;

    UpdateListener(PlayerPresenter presenter) {
        this.owner = presenter;
    }

    @Override
    public void onUpdateAvailable(UpdateInfo update) {
        owner.handler.removeMessages(16);
        Message msg = owner.handler.obtainMessage(16);
        msg.what = 16;
        msg.obj = update;
        owner.handler.sendMessage(msg);
    }
}
