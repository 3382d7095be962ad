/*
 * execute returns at once without waiting; the runnable runs later on the shared Schedulers.IO
 * executor.
 */
package com.dalsaria.euthenia.provider.bll.service.base;

import com.dalsaria.euthenia.provider.dal.concurrent.scheduler.Schedulers;

/**
 * Base of the ad requesters: database and download work runs off the UI thread.
 */
public abstract class BaseAdRequester {

    public void execute(Runnable runnable) {
        Schedulers.IO.execute(runnable);
    }
}
