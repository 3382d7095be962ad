/*
 * Passes each user action on an ad to reportJump on a new TransmitReporter, and keeps no state of
 * its own.
 */
package com.dalsaria.euthenia.provider.dal.net.api.report;

import com.dalsaria.euthenia.provider.bll.upload.TransmitReporter;

/**
 * Reports what the user did with an ad (a jump, an app opened or downloaded).
 */
public class AdTracker {

    public void report(Long adId, String uuid, int jumpType) {
        new TransmitReporter().reportJump(adId, uuid, jumpType);
    }
}
