/*
 * Callback that delivers the EPG info loaded for a channel.
 */
package com.dallelix.live.tv;

import com.dallelix.live.tv.data.bean.ChannelEpgInfo;

public interface EpgCallback {
    void onEpgLoaded(ChannelEpgInfo epgInfo);
}
