/*
 * Stand-in for the app-download library (not served by any registry): a download's state.
 */
package com.ant.downloader.entities;

public enum DownloadStatus {
    idle, waiting, downloading, pauseding, paused, completed
}
