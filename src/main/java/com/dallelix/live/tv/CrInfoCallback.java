/*
 * Load callback for CrInfo: onCrLoaded with the result, or onCrError on failure.
 */
package com.dallelix.live.tv;

import com.dallelix.live.tv.data.bean.CrInfo;

public interface CrInfoCallback {
    void onCrLoaded(CrInfo info);
    void onCrError();
}
