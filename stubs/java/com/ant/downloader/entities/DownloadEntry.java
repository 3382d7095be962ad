/*
 * Stand-in for the app-download library (not served by any registry): one app download. Only the fields
 * its callers read are kept.
 */
package com.ant.downloader.entities;

public class DownloadEntry {

    public String id;
    public String name;
    public String url;
    public String packName;
    public String filePath;
    public volatile DownloadStatus status = DownloadStatus.idle;
    /**
     * Percent, 0 to 100.
     */
    public volatile int progress;

    public DownloadEntry(String id, String name, String versionName, String category, String packName,
                         int versionCode, String description, String developer, String url) {
        this.id = id;
        this.name = name;
        this.packName = packName;
        this.url = url;
    }
}
