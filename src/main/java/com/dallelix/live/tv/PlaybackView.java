/*
 * View contract for a playback panel. It covers buffering state, channel details with live and
 * auth flags, duration and position, progress, and hiding.
 */
package com.dallelix.live.tv;

public interface PlaybackView extends MessageCallback {
    void showBuffering();

    void showChannel(String channel, boolean isLive, boolean authNeeded, String message, long duration, long position);

    void setProgress(int percent);

    void hidePanel();
}
