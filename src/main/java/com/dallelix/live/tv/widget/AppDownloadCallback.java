/*
 * Listens to a FileDownloader and passes progress percentages to the LoadingImgView. On finish the
 * view stops, then the apk is installed if the download succeeded and its MD5 matches; otherwise
 * the file is deleted. The view's loadStatus is 0 at start, the percent during the download and -1
 * once it is done.
 */
package com.dallelix.live.tv.widget;

import com.dallelix.live.tv.api.FileDownloader;
import com.dallelix.live.tv.utils.AppUtils;
import com.dallelix.live.tv.utils.Md5Utils;

import java.io.File;

/**
 * Shows an app's download on its icon and installs the apk once its md5 matches; a failed or
 * mismatching file is deleted.
 */
class AppDownloadCallback implements FileDownloader.Listener {

    final LoadingImgView view;
    private final File file;
    private final String apkPath;
    private final String md5;

    AppDownloadCallback(LoadingImgView view, File file, String apkPath, String md5) {
        this.view = view;
        this.file = file;
        this.apkPath = apkPath;
        this.md5 = md5;
        view.loadStatus = 0;
    }

    @Override
    public void onProgress(int percent) {
        view.loadStatus = percent;
        view.isfinished = false;
        view.setPercent(percent);
    }

    @Override
    public void onFinish(boolean success) {
        view.loadStatus = -1;
        view.finish();
        // A null md5 fails checkMd5, so a download without a checksum is always deleted.
        if (success && Md5Utils.checkMd5(apkPath, md5)) {
            AppUtils.installApk(view.getContext(), apkPath);
        } else {
            // The delete targets file, while the install uses apkPath; the two are separate
            // constructor arguments.
            file.delete();
        }
    }
}
