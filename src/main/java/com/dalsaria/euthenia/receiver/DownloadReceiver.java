/*
 * As a downloader watcher, it acts only on a completed entry, starting the system package
 * installer on the downloaded file; other statuses pass without effect. One eagerly created
 * instance is shared.
 */
package com.dalsaria.euthenia.receiver;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.ant.downloader.entities.DownloadEntry;
import com.ant.downloader.entities.DownloadStatus;
import com.ant.downloader.notify.DataWatcher;
import com.dalsaria.euthenia.manager.DalsariaAdManager;

import java.io.File;

/**
 * Hands a downloaded app to the system installer, as soon as its download completes.
 */
public class DownloadReceiver extends DataWatcher {

    private static final DownloadReceiver INSTANCE = new DownloadReceiver();

    public static DownloadReceiver getInstance() {
        return INSTANCE;
    }

    @Override
    public void notifyUpdate(DownloadEntry entry) {
        if (entry.status == DownloadStatus.completed) {
            installApk(entry.filePath, entry.packName);
        }
    }

    public void installApk(String filePath, String packName) {
        Context context = DalsariaAdManager.getInstance().getApplicationContext();
        File file = new File(filePath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed because the activity is started from the application context, not from an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android N a file URI handed to another app throws, so a content URI comes from
            // FileProvider under "<package>.fileprovider"; the manifest must declare that
            // authority with a path covering the file.
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            // Lets the installer read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
