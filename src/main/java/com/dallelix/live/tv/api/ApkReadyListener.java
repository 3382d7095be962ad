/*
 * Callback that receives the local path of an apk that is ready to install.
 */
package com.dallelix.live.tv.api;

/**
 * Told the path of a downloaded apk whose md5 has been checked.
 */
public interface ApkReadyListener {
    void onApkReady(String path);
}
