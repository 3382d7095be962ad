/*
 * OkHttp callback for the remote config. A failed request goes to the LoadingListener. Any answer
 * goes to the ConfigCallback, either as the parsed ConfigInfo or as a config error.
 */
package com.dallelix.live.tv.api;

import com.dallelix.live.tv.ConfigCallback;
import com.dallelix.live.tv.LoadingListener;
import com.dallelix.live.tv.data.bean.ConfigInfo;
import com.dallelix.live.tv.utils.JsonUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class ConfigFetchCallback implements Callback {
    private final ConfigCallback callback;
    private final LoadingListener errorListener;

    ConfigFetchCallback(ConfigCallback callback, LoadingListener errorListener) {
        this.callback = callback;
        this.errorListener = errorListener;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        errorListener.onFailure();
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // string() reads the whole body, and closes it, before the status is checked.
        String body = response.body().string();
        // A non-2xx status, or JSON that fromJson cannot map, gives null and so ends in
        // onConfigError.
        ConfigInfo info = response.isSuccessful() ? JsonUtil.fromJson(body, ConfigInfo.class) : null;
        if (info == null) {
            callback.onConfigError();
        } else {
            callback.onConfigLoaded(info);
        }
    }
}
