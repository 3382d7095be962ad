/*
 * Config load callback: onConfigLoaded receives the parsed ConfigInfo, and onConfigError signals
 * failure.
 */
package com.dallelix.live.tv;

import com.dallelix.live.tv.data.bean.ConfigInfo;

public interface ConfigCallback {
    void onConfigLoaded(ConfigInfo info);
    void onConfigError();
}
