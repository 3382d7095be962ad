/*
 * FutureTask that wraps an EpgFetcher. When the fetch ends, done() builds a ChannelEpgInfo from
 * the plugin's JSON, fills in the fields of the manager's current channel and passes the result to
 * the EpgCallback.
 */
package com.dallelix.live.tv.api;

import com.dallelix.live.tv.EpgCallback;
import com.dallelix.live.tv.data.bean.Channel;
import com.dallelix.live.tv.data.bean.ChannelEpgInfo;
import com.dallelix.live.tv.utils.JsonUtil;
import com.dallelix.live.tv.utils.LogUtil;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Shows the current channel's number, name, source and the plugin's current and next program
 * (JSON with curPlay and nextPlay). A failed fetch shows the channel without programs; a cancelled
 * one shows nothing.
 */
class CurrentEpgTask extends FutureTask<String> {
    final ChannelManager manager;
    private final EpgCallback callback;

    CurrentEpgTask(ChannelManager manager, EpgFetcher fetcher, EpgCallback callback) {
        super(fetcher);
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    protected void done() {
        if (isCancelled()) {
            return;
        }
        String json = null;
        try {
            json = get();
        } catch (InterruptedException | ExecutionException e) {
            LogUtil.d("no programs: " + e.getCause());
        }
        ChannelEpgInfo info = JsonUtil.fromJson(json, ChannelEpgInfo.class);
        // When fromJson gives null, an empty ChannelEpgInfo is filled instead, so the channel
        // still shows without programs.
        if (info == null) {
            info = new ChannelEpgInfo();
        }
        // The channel is read when the fetch ends, not when it began, so after a quick channel
        // change the fields describe the newer channel.
        Channel channel = manager.currentChannel;
        info.setNum(channel.getNum());
        info.setName(channel.getTitle());
        // The URL index is zero-based and is shown 1-based. For example, index 0 of 3 urls shows
        // as source 1 of 3.
        info.setSrcIndex(channel.getUrlIndex() + 1);
        info.setSrcSize(channel.getUrls().size());
        info.setTs(manager.hasSyurls());
        callback.onEpgLoaded(info);
    }
}
