/*
 * Stand-in for the app-download library (not served by any registry): downloads each entry's url over
 * HTTP, one at a time, into the app's files dir (resuming a paused one with a Range request) and tells
 * the watchers of every change on the main thread. Entries live as long as the process.
 */
package com.ant.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ant.downloader.entities.DownloadEntry;
import com.ant.downloader.entities.DownloadStatus;
import com.ant.downloader.notify.DataWatcher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager {

    private static DownloadManager instance;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Map<String, DownloadEntry> entries = new ConcurrentHashMap<>();
    private final List<DataWatcher> watchers = new CopyOnWriteArrayList<>();

    private DownloadManager(Context context) {
        this.context = context;
    }

    public static synchronized DownloadManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new DownloadManager(app);
        }
        return instance;
    }

    public void addObserver(DataWatcher watcher) {
        if (!watchers.contains(watcher)) {
            watchers.add(watcher);
        }
    }

    public void removeObserver(DataWatcher watcher) {
        watchers.remove(watcher);
    }

    public DownloadEntry queryDownloadEntry(String id) {
        return id == null ? null : entries.get(id);
    }

    public void add(DownloadEntry entry) {
        if (entry != null && !entries.containsKey(entry.id)) {
            entries.put(entry.id, entry);
            entry.filePath = new File(new File(context.getFilesDir(), "download"), entry.id + ".apk").getPath();
            resume(entry);
        }
    }

    public void resume(DownloadEntry entry) {
        if (entry.status != DownloadStatus.waiting && entry.status != DownloadStatus.downloading) {
            update(entry, DownloadStatus.waiting);
            worker.execute(() -> download(entry));
        }
    }

    /**
     * A running download stops after the piece it is reading (pauseding, then paused).
     */
    public void pause(DownloadEntry entry) {
        if (entry.status == DownloadStatus.downloading) {
            update(entry, DownloadStatus.pauseding);
        } else if (entry.status == DownloadStatus.waiting) {
            update(entry, DownloadStatus.paused);
        }
    }

    public void deleteDownloadEntry(boolean deleteFile, String url, String id) {
        deleteDownloadEntry(deleteFile, id);
    }

    public void deleteDownloadEntry(boolean deleteFile, String id) {
        DownloadEntry entry = id == null ? null : entries.remove(id);
        if (entry != null) {
            entry.status = DownloadStatus.idle;
            if (deleteFile && entry.filePath != null) {
                new File(entry.filePath).delete();
            }
        }
    }

    private void download(DownloadEntry entry) {
        if (entry.status != DownloadStatus.waiting || entries.get(entry.id) != entry) {
            return;
        }
        File file = new File(entry.filePath);
        file.getParentFile().mkdirs();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(entry.url).openConnection();
            long done = file.length();
            if (done > 0) {
                connection.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                throw new java.io.IOException("HTTP " + code + " for " + entry.url);
            }
            if (code == HttpURLConnection.HTTP_OK) {
                done = 0;
            }
            long total = done + connection.getContentLengthLong();
            update(entry, DownloadStatus.downloading);
            try (InputStream in = connection.getInputStream();
                 FileOutputStream out = new FileOutputStream(file, done > 0)) {
                byte[] buffer = new byte[1024];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    entry.progress = total > 0 ? (int) (done * 100 / total) : 0;
                    if (entry.status == DownloadStatus.pauseding) {
                        update(entry, DownloadStatus.paused);
                        return;
                    }
                    update(entry, DownloadStatus.downloading);
                }
            }
            entry.progress = 100;
            update(entry, DownloadStatus.completed);
        } catch (Exception e) {
            update(entry, DownloadStatus.paused);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * The watchers get a copy of the entry as it stands now, so a notice still queued when the download moves
     * on keeps the status it was posted with.
     */
    private void update(final DownloadEntry entry, DownloadStatus status) {
        entry.status = status;
        DownloadEntry notice = new DownloadEntry(entry.id, entry.name, null, null, entry.packName, 0, null, null, entry.url);
        notice.filePath = entry.filePath;
        notice.status = status;
        notice.progress = entry.progress;
        main.post(() -> {
            for (DataWatcher watcher : watchers) {
                watcher.notifyUpdate(notice);
            }
        });
    }
}
