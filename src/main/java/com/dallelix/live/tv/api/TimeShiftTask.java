/*
 * FutureTask over a TimeShiftFetcher. Its done() passes the time-shifted URL and the current
 * channel's vip and abroad-try flags to ControlView.showPrompt.
 */
package com.dallelix.live.tv.api;

import com.dallelix.live.tv.ControlView;
import com.dallelix.live.tv.data.bean.Channel;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Plays the time-shifted URL once the plugin has given it. A cancelled or failed fetch plays
 * nothing.
 */
class TimeShiftTask extends FutureTask<String> {
    final ChannelManager manager;
    private final ControlView callback;

    TimeShiftTask(ChannelManager manager, TimeShiftFetcher fetcher, ControlView callback) {
        super(fetcher);
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    protected void done() {
        if (isCancelled()) {
            return;
        }
        try {
            String url = get();
            // The flags come from the channel that is current when the fetch ends, not when it was
            // started.
            Channel channel = manager.currentChannel;
            callback.showPrompt(url, channel.isVip(), channel.isAbroadTry());
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
    }
}
