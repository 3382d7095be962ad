/*
 * Loads ad images by URL, backed by a file cache. A cached file is read and decoded on the calling
 * thread. Otherwise HttpDownloader fetches the bytes on ThreadPools.NET_EXECUTOR while the caller
 * waits up to five seconds, and a non-empty result is cached before decoding. loadBitmap blocks,
 * load wraps it with an ImageCallback, and displayImage runs it on the pool and posts the bitmap
 * to the UI thread. Cache files live in "images" under the application cache directory, named by
 * the MD5 of the URL.
 */
package com.dalsaria.euthenia.util.image.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.provider.dal.thread.scheduler.UiThread;
import com.dalsaria.euthenia.provider.thread.ThreadPools;
import com.dalsaria.euthenia.util.HashUtil;
import com.dalsaria.euthenia.util.callback.ImageCallback;
import com.dalsaria.euthenia.util.load.http.HttpDownloader;
import com.dalsaria.euthenia.util.log.Logger;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Ad images: a disk cache keyed by URL under the app's cache dir, filled by downloads.
 */
public final class ImageLoader {

    private static final String TAG = ImageLoader.class.getSimpleName();
    /**
     * How long loadBitmap waits for a download.
     */
    private static final long LOAD_TIMEOUT = 5000;
    private static final ImageLoader INSTANCE = new ImageLoader();

    /**
     * The cache holds no state beyond file paths, so this one instance serves every call.
     */
    private final DiskCache diskCache = new DiskCache();

    private ImageLoader() {
    }

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public DiskCache getDiskCache() {
        return diskCache;
    }

    public byte[] getCachedBytes(String url) {
        return diskCache.get(url);
    }

    public Bitmap getCachedBitmap(String url) {
        byte[] data = getCachedBytes(url);
        // Cached bytes that cannot be decoded give null here and leave the file in place.
        return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /**
     * From the cache, else downloaded (and cached) within LOAD_TIMEOUT; on time-out the listener's onTimeout
     * runs on this thread. Null when nothing could be decoded.
     */
    public Bitmap loadBitmap(final String url, Context context, ImageLoadListener listener) {
        // On a cache miss the calling thread may wait up to LOAD_TIMEOUT; displayImage keeps that
        // wait off the UI thread.
        byte[] data = getCachedBytes(url);
        if (data == null) {
            // Downloading in a separate task lets get() bound the wait. HttpDownloader's own
            // timeouts are ten seconds each, longer than this wait.
            Future<byte[]> download = ThreadPools.NET_EXECUTOR.submit(new Callable<byte[]>() {
                @Override
                public byte[] call() {
                    return new HttpDownloader().download(url, null);
                }
            });
            try {
                data = download.get(LOAD_TIMEOUT, TimeUnit.MILLISECONDS);
            } catch (TimeoutException e) {
                // cancel(true) interrupts the download task. Nothing is cached, and null is
                // returned after onTimeout.
                download.cancel(true);
                listener.onTimeout();
                return null;
            } catch (Exception e) {
                // An interrupted wait or a failure inside the task is logged and gives null,
                // without calling onTimeout.
                Logger.error(TAG, e);
                return null;
            }
            // HttpDownloader returns null for a failed or non-200 request; neither that nor an
            // empty body is cached.
            if (data == null || data.length == 0) {
                return null;
            }
            // The bytes are written before decoding, so bytes that fail to decode are still cached
            // and read back next time.
            diskCache.put(url, data);
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        // Cache hits reach this point too; onLoaded fires only when decoding yields a bitmap.
        if (bitmap != null) {
            listener.onLoaded();
        }
        return bitmap;
    }

    public Bitmap load(String url, Context context, ImageCallback<Bitmap> callback) {
        // The listener is empty, so a timeout reaches the caller only through onError below.
        Bitmap bitmap = loadBitmap(url, context, new ImageLoadListener() {
        });
        if (bitmap != null) {
            callback.onSuccess(bitmap);
        } else {
            // A timeout, a failed download and undecodable bytes all arrive here as the same
            // exception.
            callback.onError(new IllegalStateException("image not loaded: " + url));
        }
        return bitmap;
    }

    /**
     * Loads off the UI thread and shows the image on it.
     */
    public void displayImage(final ImageView view, final String url) {
        ThreadPools.NET_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // This runs on a pool thread, so the wait inside loadBitmap never blocks the UI.
                final Bitmap bitmap = loadBitmap(url, view.getContext(), new ImageLoadListener() {
                });
                // A failed load leaves the view's current image unchanged.
                if (bitmap != null) {
                    UiThread.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Views may only be changed on the UI thread, hence the post.
                            view.setImageBitmap(bitmap);
                        }
                    });
                }
            }
        });
    }

    /**
     * Hooks of loadBitmap; both do nothing unless overridden.
     */
    public abstract static class ImageLoadListener {

        public void onTimeout() {
        }

        public void onLoaded() {
        }
    }

    /**
     * One file per URL, named by the URL's MD5.
     */
    public static final class DiskCache {

        private File file(String url) {
            // The directory is resolved on every call and needs DalsariaAdManager's application
            // context; mkdirs does nothing when the directory already exists.
            File dir = new File(DalsariaAdManager.getInstance().getApplicationContext().getCacheDir(), "images");
            dir.mkdirs();
            // The file name is the 32-character MD5 of the URL, so any URL gives a valid name and
            // one URL always maps to the same file.
            return new File(dir, HashUtil.getInstance().hashString(url));
        }

        public void put(String url, byte[] data) {
            File file = file(url);
            // Bytes go to a ".part" file first and are renamed into place only after a full write,
            // so get never reads a half-written file under the real name.
            File part = new File(file.getPath() + ".part");
            try (FileOutputStream out = new FileOutputStream(part)) {
                out.write(data);
            } catch (Exception e) {
                Logger.error(TAG, e);
                // A failed write leaves no file under the real name; a leftover .part file is
                // overwritten by the next put for that URL.
                return;
            }
            part.renameTo(file);
        }

        public byte[] get(String url) {
            File file = file(url);
            if (!file.isFile()) {
                return null;
            }
            // The array is sized from the file length and filled by readFully, which throws if
            // fewer bytes arrive. Any read failure gives null, the same as a miss.
            byte[] data = new byte[(int) file.length()];
            try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
                in.readFully(data);
                return data;
            } catch (Exception e) {
                return null;
            }
        }
    }
}
