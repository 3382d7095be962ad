/*
 * Callable that passes the catch-up URL and the window's begin and end to the plugin's static
 * playback-URL method by reflection, and returns its String result; the two longs are boxed for
 * invoke.
 */
package com.dallelix.live.tv.api;

import java.util.concurrent.Callable;

/**
 * Asks the plugin for the catch-up URL of a time window.
 */
class SyurlUrlFetcher implements Callable<String> {
    final ChannelManager manager;
    private final String syurl;
    private final long begin;
    private final long end;

    SyurlUrlFetcher(ChannelManager manager, String syurl, long begin, long end) {
        this.manager = manager;
        this.syurl = syurl;
        this.begin = begin;
        this.end = end;
    }

    @Override
    public String call() throws Exception {
        return (String) manager.playbackUrlMethod.invoke(null, syurl, begin, end);
    }
}
