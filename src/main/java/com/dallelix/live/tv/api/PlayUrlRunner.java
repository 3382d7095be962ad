/*
 * FutureTask over a PlayUrlFetcher. Its done() passes the resolved URL, the current channel's vip
 * and abroad-try flags and the current video to PlayerView.startPlayback.
 */
package com.dallelix.live.tv.api;

import com.dallelix.live.tv.PlayerView;
import com.dallelix.live.tv.data.bean.Channel;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Starts playback once the plugin has given the stream URL; a looped video keeps it as its play URL.
 * A cancelled or failed fetch plays nothing.
 */
class PlayUrlRunner extends FutureTask<String> {
    final ChannelManager manager;
    private final PlayerView callback;

    PlayUrlRunner(ChannelManager manager, PlayUrlFetcher fetcher, PlayerView callback) {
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
            if (manager.currentVideo != null) {
                manager.currentVideo.setPlayUrl(url);
            }
            // The channel and the video are read when the fetch ends, so they belong to whatever
            // is current at that moment.
            Channel channel = manager.currentChannel;
            callback.startPlayback(url, channel.isVip(), channel.isAbroadTry(), manager.currentVideo);
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
    }
}
