/*
 * Callable that calls the plugin's static program-info method by reflection with the channel id
 * and the date, and returns the String it gives. Failures surface in the task's get().
 */
package com.dallelix.live.tv.api;

import java.util.concurrent.Callable;

/**
 * Asks the plugin for a day's program list (JSON) of a channel.
 */
class ProgramInfoFetcher implements Callable<String> {
    final ChannelManager manager;
    private final String id;
    private final String date;

    ProgramInfoFetcher(ChannelManager manager, String id, String date) {
        this.manager = manager;
        this.id = id;
        this.date = date;
    }

    @Override
    public String call() throws Exception {
        return (String) manager.programInfoMethod.invoke(null, id, date);
    }
}
