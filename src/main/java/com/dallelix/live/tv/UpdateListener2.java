package com.dallelix.live.tv;

import com.dallelix.live.tv.data.bean.UpdateInfo;

public interface UpdateListener2 {
    void onUpdateAvailable(UpdateInfo updateInfo);
}
