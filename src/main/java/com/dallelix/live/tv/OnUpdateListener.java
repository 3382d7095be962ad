/*
 * One-method callback through which an UpdateInfo is handed to its listener.
 */
package com.dallelix.live.tv;

import com.dallelix.live.tv.data.bean.UpdateInfo;

public interface OnUpdateListener {
    void onUpdateAvailable(UpdateInfo updateInfo);
}
