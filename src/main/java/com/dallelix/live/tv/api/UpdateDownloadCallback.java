/*
 * OkHttp callback that streams the update apk to apkPath. When the file's md5 matches the
 * UpdateInfo, it records apkPath as the install URL and passes the UpdateInfo to the
 * OnUpdateListener; UpdateDialog later installs from that URL.
 */
package com.dallelix.live.tv.api;

import com.dallelix.live.tv.OnUpdateListener;
import com.dallelix.live.tv.data.bean.UpdateInfo;
import com.dallelix.live.tv.utils.Md5Utils;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

/**
 * Saves the downloaded update to apkPath and offers it only when its md5 is the update's.
 */
class UpdateDownloadCallback implements Callback {
    final ChannelManager manager;
    private final String apkPath;
    private final UpdateInfo updateInfo;
    private final OnUpdateListener listener;

    UpdateDownloadCallback(ChannelManager manager, String apkPath, UpdateInfo updateInfo, OnUpdateListener listener) {
        this.manager = manager;
        this.apkPath = apkPath;
        this.updateInfo = updateInfo;
        this.listener = listener;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        e.printStackTrace();
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // An error status writes nothing to apkPath; the response is closed and nothing is
        // reported.
        if (!response.isSuccessful()) {
            response.close();
            return;
        }
        try (BufferedSink sink = Okio.buffer(Okio.sink(new File(apkPath)))) {
            sink.writeAll(response.body().source());
        }
        // A file whose md5 does not match stays at apkPath but is not offered.
        if (Md5Utils.checkMd5(apkPath, updateInfo.getMd5())) {
            updateInfo.setInstallUrl(apkPath);
            // listener may be null; the install URL is set on updateInfo either way.
            if (listener != null) {
                listener.onUpdateAvailable(updateInfo);
            }
        }
    }
}
