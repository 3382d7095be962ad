/*
 * Extends DownloadObserver for the download card: after the base class handles an update, it logs
 * the status and progress and updates the progress notification. While downloading, the
 * notification shows the current progress. On completion it is pinned at 100. Other statuses make
 * no notification call here.
 */
package com.dalsaria.euthenia.ui.style.ad;

import android.util.Log;

import com.ant.downloader.entities.DownloadEntry;
import com.dalsaria.euthenia.manager.DownloadObserver;
import com.dalsaria.euthenia.provider.dal.model.entity.AdConfig;
import com.dalsaria.euthenia.provider.dal.net.api.report.AdTracker;
import com.dalsaria.euthenia.receiver.DownloadNotifier;

/**
 * 下载状态处理
 */

class DownloadListener extends DownloadObserver {

    final DownloadAdTarget target;

    public DownloadListener(DownloadAdTarget target, long adId, AdConfig adConfig, AdTracker tracker) {
        super(adId, adConfig, tracker);
        this.target = target;
    }

    @Override
    public void notifyUpdate(DownloadEntry entry) {
        super.notifyUpdate(entry);
        Log.d(DownloadAdTarget.TAG, "notifyUpdate: " + entry.status + "下载进度" + (int) entry.progress);
        switch (entry.status) {
            case downloading:
                // Progress is truncated to int for both the text and the bar, so 45.7 shows as
                // 45%.
                DownloadNotifier.getInstance().showProgress("正在下载\n" + (int) entry.progress + "%", (int) entry.progress);
                break;
            case completed:
                DownloadNotifier.getInstance().showProgress("正在下载\n" + 100 + "%", 100);
                break;
        }
    }
}
