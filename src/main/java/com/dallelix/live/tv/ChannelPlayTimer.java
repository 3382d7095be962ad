/*
 * Delayed channel switch for PlayerPresenter. On finish with the view attached, it makes the first
 * channel of the given list current and replays it, then hides the search bar.
 */
package com.dallelix.live.tv;

import android.os.CountDownTimer;

import com.dallelix.live.tv.api.ChannelManager;
import com.dallelix.live.tv.data.bean.Channel;

import java.util.List;

class ChannelPlayTimer extends CountDownTimer {
    private final List channelList;
    final PlayerPresenter owner;

    ChannelPlayTimer(PlayerPresenter presenter, long millisInFuture, long countDownInterval, List list) {
        super(millisInFuture, countDownInterval);
        this.owner = presenter;
        this.channelList =list;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        if(owner.isViewAttached()) {
            // A null or empty list, or a null first entry, skips the switch. Entries are cast to
            // Channel, so the list must hold Channel objects.
            if (channelList != null && channelList.size() > 0 && channelList.get(0) != null) {
                ChannelManager.getInstance().setCurrentChannelById(((Channel) channelList.get(0)).getId());
                owner.replayChannel();
            }
            // The search bar is hidden whether or not a channel was set, as long as the view is
            // attached.
            owner.getView().hideSearch();
        }
    }
}
