/*
 * A single shared instance. submit returns at once; the IO task first stores the record in the
 * stat repository and then sends it, so a failed send still leaves the record stored.
 */
package com.dalsaria.euthenia.provider.core.net.http.sender;

import com.dalsaria.euthenia.provider.bll.upload.TransmitReporter;
import com.dalsaria.euthenia.provider.dal.concurrent.scheduler.Schedulers;
import com.dalsaria.euthenia.provider.dal.db.entity.TransmitRecord;
import com.dalsaria.euthenia.provider.dao2.DaoHolder;

/**
 * Keeps a stat report in the stat cache and sends it; TransmitReporter drops it from the cache once sent.
 */
public final class StatSender {

    private static final StatSender INSTANCE = new StatSender();

    private StatSender() {
    }

    public static StatSender getInstance() {
        return INSTANCE;
    }

    public void submit(final TransmitRecord record) {
        Schedulers.IO.execute(new Runnable() {
            @Override
            public void run() {
                // Insert before send: TransmitReporter can only drop a record that is already
                // cached.
                DaoHolder.getInstance().getStatRepository().insert(record);
                new TransmitReporter().send(record);
            }
        });
    }
}
