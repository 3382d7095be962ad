/*
 * Callable that passes the play URL to the plugin's static parser method by reflection and returns
 * its String result. Exceptions reach PlayUrlRunner through get().
 */
package com.dallelix.live.tv.api;

import java.util.concurrent.Callable;

/**
 * Asks the plugin for the stream URL of a channel's play URL.
 */
class PlayUrlFetcher implements Callable<String> {
    final ChannelManager manager;
    private final String url;

    PlayUrlFetcher(ChannelManager manager, String url) {
        this.manager = manager;
        this.url = url;
    }

    @Override
    public String call() throws Exception {
        return (String) manager.parserMethod.invoke(null, url);
    }
}
