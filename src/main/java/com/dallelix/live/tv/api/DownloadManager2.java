package com.dallelix.live.tv.api;

import com.dallelix.live.tv.App;
import com.dallelix.live.tv.utils.HttpClient;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a file to a path, reporting the percentage done, the end or a failure on the download
 * thread.
 */
public class DownloadManager2 {

    private static DownloadManager2 instance;

    public static synchronized DownloadManager2 getInstance() {
        if (instance == null) {
            instance = new DownloadManager2();
        }
        return instance;
    }

    public void download(String url, final String path, final DownloadListener listener) {
        HttpClient.getInstance(App.appContext).get(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFailure();
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        listener.onFailure();
                        return;
                    }
                    long total = body.contentLength();
                    long done = 0;
                    byte[] buffer = new byte[8192];
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(path)) {
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            done += n;
                            if (total > 0) {
                                listener.onProgress((int) (done * 100 / total));
                            }
                        }
                    }
                    listener.onFinish();
                } catch (IOException e) {
                    listener.onFailure();
                }
            }
        });
    }

    public interface DownloadListener {
        void onProgress(int percent);

        void onFinish();

        void onFailure();
    }
}
