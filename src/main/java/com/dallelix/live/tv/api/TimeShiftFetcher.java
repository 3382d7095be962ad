/*
 * Callable that passes the catch-up URL and the offset in seconds to the plugin's static
 * time-shift method by reflection and returns its String. Errors reach TimeShiftTask through
 * get().
 */
package com.dallelix.live.tv.api;

import java.util.concurrent.Callable;

/**
 * Asks the plugin for the URL that plays the channel offset seconds back.
 */
class TimeShiftFetcher implements Callable<String> {
    final ChannelManager manager;
    private final String syurl;
    private final int offset;

    TimeShiftFetcher(ChannelManager manager, String syurl, int offset) {
        this.manager = manager;
        this.syurl = syurl;
        this.offset = offset;
    }

    @Override
    public String call() throws Exception {
        return (String) manager.timeShiftUrlMethod.invoke(null, syurl, offset);
    }
}
