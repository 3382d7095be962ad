/*
 * A single shared instance. submit returns at once; on the IO scheduler the record is inserted
 * through the config repository before MonitorReporter handles it, so the stored copy exists when
 * the reporter updates or deletes it.
 */
package com.dalsaria.euthenia.provider.core.net.http.sender;

import com.dalsaria.euthenia.provider.bll.upload.MonitorReporter;
import com.dalsaria.euthenia.provider.dal.concurrent.scheduler.Schedulers;
import com.dalsaria.euthenia.provider.dal.db.entity.MonitorRecord;
import com.dalsaria.euthenia.provider.dao2.DaoHolder;

/**
 * Keeps a tracking URL in the monitor cache and fetches it; MonitorReporter updates and drops the cached one.
 */
public final class TrackingSender {

    private static final TrackingSender INSTANCE = new TrackingSender();

    private TrackingSender() {
    }

    public static TrackingSender getInstance() {
        return INSTANCE;
    }

    public void submit(final MonitorRecord record) {
        Schedulers.IO.execute(new Runnable() {
            @Override
            public void run() {
                // Monitor records go to the config repository, not the stat one.
                DaoHolder.getInstance().getConfigRepository().insert(record);
                new MonitorReporter().handle(record);
            }
        });
    }
}
