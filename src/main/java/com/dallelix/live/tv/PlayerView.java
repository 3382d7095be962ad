/*
 * View contract for the player screen. It covers the loading indicator, progress, title and
 * channel info, control visibility, and starting playback of a URL with auth and live flags.
 */
package com.dallelix.live.tv;

import com.dallelix.live.tv.data.bean.Mvideo;

public interface PlayerView extends MessageCallback {
    void showLoading();

    void showProgress(int currentPosition);

    void showTitle(String title);

    void showChannelInfo(String title, String isLive);

    void startPlayback(String url, boolean needAuth, boolean isLive, Mvideo cr);

    void hideLoading();

    void hideControls();

    void showControls();
}
