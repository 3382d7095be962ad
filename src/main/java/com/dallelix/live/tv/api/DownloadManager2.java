package com.dallelix.live.tv.api;

import com.dallelix.live.tv.App;
import com.dallelix.live.tv.utils.HttpClient;

/**
 * Downloads a file to a path, telling the progress in percent and whether the file arrived whole.
 */
public class DownloadManager2 {

    public interface Listener {
        void onProgress(int percent);

        void onFinish(boolean success);
    }

    private static DownloadManager2 instance;

    public static synchronized DownloadManager2 getInstance() {
        if (instance == null) {
            instance = new DownloadManager2();
        }
        return instance;
    }

    private DownloadManager2() {
    }

    public void download(String url, String path, Listener listener) {
        HttpClient.getInstance(App.appContext).get(url, new FileDownloadCallback(path, listener));
    }
}
