/*
 * OkHttp callback that unzips and parses the channel list, then replaces the stored categories and
 * channels in one DBManager call and reports success. An HTTP error, a read error or an unreadable
 * part reports failure instead, and the response is closed in every case.
 */
package com.dallelix.live.tv.api;

import com.dallelix.live.tv.LoadingListener;
import com.dallelix.live.tv.data.DBManager;
import com.dallelix.live.tv.data.bean.Categoty;
import com.dallelix.live.tv.data.bean.Channel;
import com.dallelix.live.tv.utils.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okio.GzipSource;
import okio.Okio;

/**
 * The channel list is gzipped JSON: {"categories": [Categoty...], "channels": [Channel...]} with
 * the beans' field names; a channel's urls and syurls stay in their encoded form.
 */
class ChannelListCallback implements Callback {
    private final LoadingListener listener;

    ChannelListCallback(LoadingListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        listener.onFailure();
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            // A non-2xx status becomes an IOException, so it takes the same failure path as a
            // broken body.
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            // The body is gunzipped by wrapping its source in GzipSource before it is read whole
            // as UTF-8. A body that is not gzip fails here with an IOException.
            JSONObject list = new JSONObject(Okio.buffer(new GzipSource(response.body().source())).readUtf8());
            List<Categoty> categoties = JsonUtil.parseList(list.getJSONArray("categories").toString(), Categoty.class);
            List<Channel> channels = JsonUtil.parseList(list.getJSONArray("channels").toString(), Channel.class);
            // parseList can give null. Both lists must be read before anything is stored, so a
            // half-read list never replaces the stored one.
            if (categoties == null || channels == null) {
                throw new JSONException("unreadable channel list");
            }
            DBManager.getInstance().replaceChannelList(categoties, channels);
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            listener.onFailure();
            return;
        } finally {
            response.close();
        }
        // Reached only on the success path, after finally has closed the response; every failure
        // returns before this line.
        listener.onSuccess();
    }
}
