/*
 * Starts the download of an ad's app through DownloadManager, keyed by the app's download id. When
 * the manager has no entry with that id, a new one is added from the AppInfo fields. Otherwise the
 * existing entry is resumed, so a second call does not queue a duplicate.
 */
package com.dalsaria.euthenia.util;

import android.content.Context;

import com.ant.downloader.DownloadManager;
import com.ant.downloader.entities.DownloadEntry;
import com.dalsaria.euthenia.provider.dal.model.entity.AdConfig;
import com.dalsaria.euthenia.ui.style.ad.AppInfo;

/**
 * Downloads an ad's app: a new download, or the paused one resumed.
 */
public final class DownloadStarter {

    private DownloadStarter() {
    }

    public static void start(Context context, AdConfig adConfig, AppInfo appInfo) {
        DownloadManager manager = DownloadManager.getInstance(context);
        // This lookup by id is what makes a repeated call resume the entry instead of adding
        // another.
        DownloadEntry entry = manager.queryDownloadEntry(appInfo.getDownloadId());
        if (entry == null) {
            manager.add(new DownloadEntry(appInfo.getDownloadId(), appInfo.getLabel(), appInfo.getVersionName(),
                    appInfo.getCategory(), appInfo.getPackageName(), 0, appInfo.getDescription(),
                    appInfo.getDeveloper(), appInfo.getDownloadUrl()));
        } else {
            manager.resume(entry);
        }
    }
}
