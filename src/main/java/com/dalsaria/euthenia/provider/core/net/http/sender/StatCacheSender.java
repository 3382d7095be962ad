/*
 * A single shared instance. submit queues an insert of the record into the stat repository on the
 * IO scheduler and returns before it is written; nothing is sent from here.
 */
package com.dalsaria.euthenia.provider.core.net.http.sender;

import com.dalsaria.euthenia.provider.dal.concurrent.scheduler.Schedulers;
import com.dalsaria.euthenia.provider.dal.db.entity.TransmitRecord;
import com.dalsaria.euthenia.provider.dao2.DaoHolder;

/**
 * Keeps a report that could not be sent in the stat cache.
 */
public final class StatCacheSender {

    private static final StatCacheSender INSTANCE = new StatCacheSender();

    private StatCacheSender() {
    }

    public static StatCacheSender getInstance() {
        return INSTANCE;
    }

    public void submit(final TransmitRecord record) {
        // The insert runs on another thread, so the record should not be changed after submit.
        Schedulers.IO.execute(new Runnable() {
            @Override
            public void run() {
                DaoHolder.getInstance().getStatRepository().insert(record);
            }
        });
    }
}
