/*
 * Holds a reporter and a monitor record for a listener of report responses. Both its failure and
 * its success callbacks are empty, so any outcome given to it has no effect.
 */
package com.dalsaria.euthenia.provider.bll.upload;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dalsaria.euthenia.provider.dal.db.entity.MonitorRecord;
import com.dalsaria.euthenia.provider.http.task.ResponseListener;

class MonitorResponseListener implements ResponseListener<ReportResponseModel>{
    final MonitorReporter reporter;
    final MonitorRecord record;

    MonitorResponseListener(MonitorReporter _reporter, MonitorRecord _record) {
        reporter = _reporter;
        record = _record;
    }

    @Override
    public void onFailure(int errorCode, String message, @Nullable Throwable throwable) {

    }

    @Override
    public void onSuccess(@NonNull ReportResponseModel response) {

    }
}
