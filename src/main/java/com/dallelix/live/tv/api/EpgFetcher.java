/*
 * Callable that calls the plugin's static program method by reflection with the EPG id and returns
 * its result as a String. Any error surfaces through the wrapping FutureTask.
 */
package com.dallelix.live.tv.api;

import java.util.concurrent.Callable;

/**
 * Asks the plugin for the current and next program of an EPG id.
 */
class EpgFetcher implements Callable<String> {
    final ChannelManager manager;
    private final String epgId;

    EpgFetcher(ChannelManager manager, String epgId) {
        this.manager = manager;
        this.epgId = epgId;
    }

    @Override
    public String call() throws Exception {
        return (String) manager.programMethod.invoke(null, epgId);
    }
}
