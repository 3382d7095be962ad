/*
 * Lazily created singleton that starts a download through the shared HttpClient with a
 * FileDownloadCallback. download returns once the request is handed over, and progress and the
 * result arrive later through the Listener.
 */
package com.dallelix.live.tv.api;

import com.dallelix.live.tv.App;
import com.dallelix.live.tv.utils.HttpClient;

/**
 * Downloads a file to a path, telling the progress in percent and whether the file arrived whole.
 */
public class FileDownloader {

    public interface Listener {
        void onProgress(int percent);

        void onFinish(boolean success);
    }

    private static FileDownloader instance;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized FileDownloader getInstance() {
        if (instance == null) {
            instance = new FileDownloader();
        }
        return instance;
    }

    private FileDownloader() {
    }

    public void download(String url, String path, Listener listener) {
        HttpClient.getInstance(App.appContext).get(url, new FileDownloadCallback(path, listener));
    }
}
