/*
 * Runs one action for a push ad. When the ad's package is installed, the app is launched through
 * RouterLauncher. Otherwise a download entry is queued from the ad's id, title, package,
 * description and URL.
 */
package com.dalsaria.euthenia.util;

import android.content.Context;

import com.ant.downloader.DownloadManager;
import com.ant.downloader.entities.DownloadEntry;
import com.dalsaria.euthenia.provider.dal.model.entity.PushAd;
import com.dalsaria.euthenia.util.router.RouterLauncher;

/**
 * A push ad's action: opens its app when installed, else downloads it.
 */
public final class AdActionHandler {

    private AdActionHandler() {
    }

    public static void handle(Context context, PushAd pushAd) {
        if (AppUtils.isAppInstalled(context, pushAd.getPackageName())) {
            RouterLauncher.launchPackage(context, pushAd.getPackageName());
        } else {
            // The ad id, as text, keys the entry; the fields the push ad lacks are passed as null
            // or 0.
            DownloadManager.getInstance(context).add(new DownloadEntry(String.valueOf(pushAd.getAdId()),
                    pushAd.getTitle(), null, null, pushAd.getPackageName(), 0, pushAd.getDescription(), null,
                    pushAd.getDownloadUrl()));
        }
    }
}
