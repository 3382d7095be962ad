/*
 * Stand-in for the app-download library (not served by any registry): what watches the downloads.
 */
package com.ant.downloader.notify;

import com.ant.downloader.entities.DownloadEntry;

public abstract class DataWatcher {

    /**
     * A download changed (status or progress); called on the main thread.
     */
    public abstract void notifyUpdate(DownloadEntry entry);
}
