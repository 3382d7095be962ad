/*
 * A download watcher bound to one ad. It ignores entries for other packages, keeps a process-wide
 * downloading flag from the entry's status, and reports download start and completion through the
 * ad's tracker at most once each. register attaches it to the DownloadManager of the manager's
 * application context, so the manager must have been initialised.
 */
package com.dalsaria.euthenia.manager;

import com.ant.downloader.DownloadManager;
import com.ant.downloader.entities.DownloadEntry;
import com.ant.downloader.entities.DownloadStatus;
import com.ant.downloader.notify.DataWatcher;
import com.dalsaria.euthenia.provider.dal.db.mapper.AdEntityMapper;
import com.dalsaria.euthenia.provider.dal.model.entity.AdConfig;
import com.dalsaria.euthenia.provider.dal.net.api.report.AdTracker;
import com.dalsaria.euthenia.ui.style.ad.AppInfo;

/**
 * Follows the download of an ad's app: reports its start and its end, and holds further clicks back
 * while it is waiting or downloading.
 */
public class DownloadObserver extends DataWatcher {

    static final int REPORT_DOWNLOAD_STARTED = 1;
    static final int REPORT_DOWNLOAD_COMPLETED = 2;

    /**
     * Static and volatile: shared by every observer, written by download updates and read by
     * canHandleClick on the click path. The last matching entry's status decides it.
     */
    private static volatile boolean downloading;

    private final long adId;
    private final AdConfig adConfig;
    private final AdTracker tracker;
    private DownloadStatus reported;

    public DownloadObserver(long adId, AdConfig adConfig, AdTracker tracker) {
        this.adId = adId;
        this.adConfig = adConfig;
        this.tracker = tracker;
    }

    public static void register(DownloadObserver observer) {
        DownloadManager.getInstance(DalsariaAdManager.getInstance().getApplicationContext()).addObserver(observer);
    }

    public static boolean canHandleClick() {
        return !downloading;
    }

    @Override
    public void notifyUpdate(DownloadEntry entry) {
        AppInfo appInfo = adConfig.getAppInfo();
        // Entries for other apps are ignored, so each observer reacts only to its own ad's
        // package.
        if (entry == null || appInfo == null || !entry.packName.equals(appInfo.getPackageName())) {
            return;
        }
        // Any other status, completed included, lets clicks through again.
        downloading = entry.status == DownloadStatus.waiting || entry.status == DownloadStatus.downloading;
        // reported holds the last status reported. It is null until the first downloading update,
        // so repeated progress updates report the start once. Completion is reported once even if
        // no start was seen.
        if (entry.status == DownloadStatus.downloading && reported == null) {
            reported = entry.status;
            tracker.report(adId, AdEntityMapper.getUuid(), REPORT_DOWNLOAD_STARTED);
        } else if (entry.status == DownloadStatus.completed && reported != DownloadStatus.completed) {
            reported = entry.status;
            tracker.report(adId, AdEntityMapper.getUuid(), REPORT_DOWNLOAD_COMPLETED);
        }
    }
}
