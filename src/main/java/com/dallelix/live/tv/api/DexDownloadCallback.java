/*
 * OkHttp callback that writes the plugin download to a .tmp file beside the target path. It keeps
 * the file only when the response succeeded, the md5 matches the DexInfo and the rename onto path
 * works. In that case it records the plugin version in ConfigUtils; otherwise it deletes both
 * files and reports failure.
 */
package com.dallelix.live.tv.api;

import com.dallelix.live.tv.LoadingListener;
import com.dallelix.live.tv.data.Constants;
import com.dallelix.live.tv.data.bean.DexInfo;
import com.dallelix.live.tv.utils.ConfigUtils;
import com.dallelix.live.tv.utils.Md5Utils;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

/**
 * Keeps the downloaded plugin only when its md5 is the config's. A download that fails the check
 * is dropped, and so is the plugin stored before: it is not the one the config names.
 */
class DexDownloadCallback implements Callback {
    private final DexInfo dexInfo;
    private final String path;
    private final LoadingListener listener;

    DexDownloadCallback(DexInfo dexInfo, String path, LoadingListener listener) {
        this.dexInfo = dexInfo;
        this.path = path;
        this.listener = listener;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        listener.onFailure();
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // Writing under a temporary name first means the file at path is replaced only by a
        // download that passed the md5 check.
        File download = new File(path + ".tmp");
        try (BufferedSink sink = Okio.buffer(Okio.sink(download))) {
            sink.writeAll(response.body().source());
        }
        if (response.isSuccessful() && Md5Utils.checkMd5(download.getPath(), dexInfo.getMd5())
                && download.renameTo(new File(path))) {
            // The version is stored only after the rename, so fetchDex's stored-version check
            // refers to a file that is really in place.
            ConfigUtils.getInstance().put(Constants.SHARED_PREFS_KEY_DEXVERSION, dexInfo.getVersion());
            listener.onSuccess();
        } else {
            download.delete();
            new File(path).delete();
            listener.onFailure();
        }
    }
}
