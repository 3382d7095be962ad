/*
 * Completion listener for the immediate display report sent in AdLoader.setShowing. Success does
 * nothing, and failure hands the same TransmitRecord to StatCacheSender.
 */
package com.dalsaria.euthenia.provider.bll.ad;

import com.dalsaria.euthenia.provider.bll.upload.UploadListener;
import com.dalsaria.euthenia.provider.dal.db.entity.TransmitRecord;
import com.dalsaria.euthenia.provider.core.net.http.sender.StatCacheSender;

/**
 * 广告上报结果
 */
class AdReportCallback implements UploadListener {
    final AdLoader loader;
    private final TransmitRecord report;

    AdReportCallback(AdLoader loader, TransmitRecord report) {
        this.loader = loader;
        this.report = report;
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onFailure() {
        StatCacheSender.getInstance().submit(report);
    }

}
