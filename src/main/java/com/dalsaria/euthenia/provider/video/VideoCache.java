/*
 * Fetches an ad's video bytes on the IO scheduler, can check them against the content's md5, and
 * stores them under cacheDir/video, named by that md5. The same path builder serves writes and
 * deletes. A file appears at its final path only once fully written, through a .part file and a
 * rename.
 */
package com.dalsaria.euthenia.provider.video;

import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.provider.dal.concurrent.scheduler.Schedulers;
import com.dalsaria.euthenia.provider.dal.model.entity.AdContent;
import com.dalsaria.euthenia.util.HashUtil;
import com.dalsaria.euthenia.util.function.Factory2;
import com.dalsaria.euthenia.util.load.http.HttpDownloader;
import com.dalsaria.euthenia.util.log.Logger;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Ad videos, one file per content md5 under the app's cache dir.
 */
public final class VideoCache {

    private static final String TAG = VideoCache.class.getSimpleName();

    private VideoCache() {
    }

    /**
     * Only builds the path and touches no disk; e.g. md5 "abc" gives <cacheDir>/video/abc, and a
     * null md5 gives a file named "null".
     */
    public static String getVideoPathSafe(String md5) {
        File dir = new File(DalsariaAdManager.getInstance().getApplicationContext().getCacheDir(), "video");
        return new File(dir, String.valueOf(md5)).getPath();
    }

    public static void enqueueDownload(boolean verify, AdContent content) {
        enqueueDownloadWithCallback(verify, content, null);
    }

    /**
     * Downloads the content's file off the UI thread; then the callback, if any, gets its path, or "" when
     * the download failed (or, verifying, its md5 did not match).
     */
    public static void enqueueDownloadWithCallback(final boolean verify, final AdContent content,
                                                   final Factory2<String, String> callback) {
        Schedulers.IO.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the IO thread, and so does the callback; a caller that touches views
                // must move to the main thread itself.
                String path = download(verify, content);
                if (callback != null) {
                    callback.create(path);
                }
            }
        });
    }

    private static String download(boolean verify, AdContent content) {
        byte[] data = new HttpDownloader().download(content.getUrl(), null);
        // && binds tighter than ||, so the md5 comparison happens only when verify is true; a
        // missing or empty body fails either way.
        if (data == null || data.length == 0
                || verify && !HashUtil.getInstance().hashBytes(data).equals(content.getMd5())) {
            return "";
        }
        File file = new File(getVideoPathSafe(content.getMd5()));
        File part = new File(file.getPath() + ".part");
        // The result is ignored: an existing directory is fine, and a missing one makes the write
        // below fail into the catch.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(part)) {
            out.write(data);
        } catch (Exception e) {
            Logger.error(TAG, e);
            return "";
        }
        // A failed rename also yields "".
        return part.renameTo(file) ? file.getPath() : "";
    }

    public static void deleteVideo(String md5) {
        // The result is ignored, so deleting a video that is not there does nothing.
        new File(getVideoPathSafe(md5)).delete();
    }
}
