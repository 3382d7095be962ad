/*
 * FutureTask over a SyurlUrlFetcher. Its done() passes the catch-up URL, the current channel's vip
 * and abroad-try flags, the program title and the begin and end times to PlaybackView.showChannel.
 */
package com.dallelix.live.tv.api;

import com.dallelix.live.tv.PlaybackView;
import com.dallelix.live.tv.data.bean.Channel;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Plays a catch-up window once the plugin has given its URL. A cancelled or failed fetch shows
 * nothing.
 */
class SyurlPlayTask extends FutureTask<String> {
    final ChannelManager manager;
    private final PlaybackView callback;
    private final String title;
    private final long begin;
    private final long end;

    SyurlPlayTask(ChannelManager manager, SyurlUrlFetcher fetcher, PlaybackView callback, String title, long begin, long end) {
        super(fetcher);
        this.manager = manager;
        this.callback = callback;
        this.title = title;
        this.begin = begin;
        this.end = end;
    }

    @Override
    protected void done() {
        if (isCancelled()) {
            return;
        }
        try {
            String url = get();
            // The channel is read when the fetch finishes, so its flags belong to the channel that
            // is current at that moment.
            Channel channel = manager.currentChannel;
            callback.showChannel(url, channel.isVip(), channel.isAbroadTry(), title, begin, end);
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
    }
}
