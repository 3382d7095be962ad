package com.dallelix.live.tv.api;

import com.dallelix.live.tv.CrInfoCallback;
import com.dallelix.live.tv.data.bean.CrInfo;
import com.dallelix.live.tv.utils.JsonUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class CrFetchCallback implements Callback {
    private final CrInfoCallback callback;

    CrFetchCallback(CrInfoCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        callback.onCrError();
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // string() reads the whole body and closes it before the status is looked at.
        String body = response.body().string();
        CrInfo info = response.isSuccessful() ? JsonUtil.fromJson(body, CrInfo.class) : null;
        if (info == null) {
            callback.onCrError();
        } else {
            callback.onCrLoaded(info);
        }
    }
}
