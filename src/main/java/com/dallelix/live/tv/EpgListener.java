/*
 * Forwards loaded EPG info to PlayerPresenter's handler as message 4 after 100 ms, first dropping
 * any still-pending message 4 so only the newest info arrives.
 */
package com.dallelix.live.tv;

import android.os.Message;

import com.dallelix.live.tv.data.bean.ChannelEpgInfo;

class EpgListener implements EpgCallback {
    final PlayerPresenter owner;

    EpgListener(PlayerPresenter presenter) {
        owner = presenter;
    }

    @Override
    public void onEpgLoaded(ChannelEpgInfo epgInfo) {
            owner.handler.removeMessages(4);
            Message msg = owner.handler.obtainMessage(4);
            msg.what = 4;
            msg.obj = epgInfo;
            owner.handler.sendMessageDelayed(msg,100);
    }
}
