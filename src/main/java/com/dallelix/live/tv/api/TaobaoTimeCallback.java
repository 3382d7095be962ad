/*
 * First source in the time chain. It reads "t" inside the "data" object of the reply and passes it
 * to the listener, and when storeLocally is set it first saves the time encrypted. On a network
 * failure or when no time is found, it calls fetchLetvTime with the same arguments.
 */
package com.dallelix.live.tv.api;

import android.text.TextUtils;

import com.dallelix.live.tv.App;
import com.dallelix.live.tv.utils.ConfigUtils;
import com.dallelix.live.tv.utils.CryptoUtil;
import com.dallelix.live.tv.utils.FileUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

class TaobaoTimeCallback implements Callback {
    final TimeManager manager;
    private final boolean storeLocally;
    private final TimeListener listener;

    TaobaoTimeCallback(TimeManager manager, boolean storeLocally, TimeListener listener) {
        this.manager = manager;
        this.storeLocally = storeLocally;
        this.listener = listener;
    }

    @Override
    public void onFailure(Call call, IOException iOException) {
        manager.fetchLetvTime(storeLocally, listener);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String time = null;
        if (response != null) {
            String bodyStr = response.body().string();
            if (!TextUtils.isEmpty(bodyStr)) {
                try {
                    JSONObject json = new JSONObject(bodyStr);
                    if (json != null) {
                        JSONObject dataJson = json.optJSONObject("data");
                        // optString returns "" when "t" is absent, which sends the chain to the
                        // fallback. A missing data object leaves time null, with the same result.
                        if (dataJson != null) time = dataJson.optString("t") + "";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        if (!TextUtils.isEmpty(time)) {
            // The same ciphertext goes to the config key and to the "userTime" file, as with the
            // other sources.
            if (storeLocally) {
                String encryptTime = CryptoUtil.getInstance().encrypt(time, App.jniValue2);
                ConfigUtils.getInstance().putString("sk_firsttime", encryptTime);
                FileUtils.writeFile(FileUtils.getFile(App.appContext, "userTime"), encryptTime);
            }
            if (listener != null) listener.onTime(time);
        } else {
            // Fall back to the next time source
            manager.fetchLetvTime(storeLocally, listener);
        }
    }
}
