/*
 * OkHttp callback that copies the response body into the file at path in 8 KB chunks and reports
 * percent progress along the way. Each download ends with exactly one onFinish: true when the copy
 * completes, and false on a request failure, a non-2xx status or an I/O error.
 */
package com.dallelix.live.tv.api;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Streams a download into its file for FileDownloader; a failed download leaves no file.
 */
class FileDownloadCallback implements Callback {
    private final String path;
    private final FileDownloader.Listener listener;

    FileDownloadCallback(String path, FileDownloader.Listener listener) {
        this.path = path;
        this.listener = listener;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        listener.onFinish(false);
    }

    @Override
    public void onResponse(Call call, Response response) {
        File file = new File(path);
        // The file is opened before the status check, so an error response still creates it; the
        // catch then deletes it.
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            long total = response.body().contentLength();
            long current = 0;
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                current += len;
                // contentLength is -1 when the size is unknown, so progress is reported only for a
                // known size. For example, 4096 of 16384 bytes gives 4096*100/16384 = 25, computed
                // in long.
                if (total > 0) {
                    listener.onProgress((int) (current * 100 / total));
                }
            }
        } catch (IOException e) {
            file.delete();
            listener.onFinish(false);
            return;
        }
        listener.onFinish(true);
    }
}
