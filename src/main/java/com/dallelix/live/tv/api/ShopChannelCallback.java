/*
 * OkHttp callback that replaces the stored shop channels with a parsed list when one is read. It
 * calls onComplete after a failed request and after any answer, so the caller goes on whether or
 * not the list changed.
 */
package com.dallelix.live.tv.api;

import com.dallelix.live.tv.CompleteCallback;
import com.dallelix.live.tv.data.DBManager;
import com.dallelix.live.tv.data.bean.ShopChannel;
import com.dallelix.live.tv.utils.JsonUtil;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class ShopChannelCallback implements Callback {
    private final CompleteCallback callback;

    ShopChannelCallback(CompleteCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        callback.onComplete();
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String body = response.body().string();
        List<ShopChannel> shopChannels = response.isSuccessful() ? JsonUtil.parseList(body, ShopChannel.class) : null;
        // A non-2xx status or an unparsable body leaves the stored list as it was.
        if (shopChannels != null) {
            DBManager.getInstance().replaceShopChannels(shopChannels);
        }
        callback.onComplete();
    }
}
