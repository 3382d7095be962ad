/*
 * Handles the region lookup that loginIfRequired makes when no account is saved. It stores the
 * country code, then decides from the filter and the country whether a login is needed. If so, it
 * calls LoginManager.login with an empty account. If not, it calls onLoginResult, with a different
 * message and type depending on whether the country is outside CN.
 */
package com.dallelix.live.tv.api;

import android.text.TextUtils;

import com.dallelix.live.tv.utils.ConfigUtils;
import com.dallelix.live.tv.utils.Logger;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

class RegionCallback implements Callback {
    final LoginManager manager;
    private final String filter;
    private final LoginListener listener;

    RegionCallback(LoginManager manager, String filter, LoginListener listener) {
        this.manager = manager;
        this.filter = filter;
        this.listener = listener;
    }

    @Override
    public void onFailure(Call call, IOException iOException) {
        // LoginMessenger takes no action on this callback.
        listener.onRequestFailed();
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String country = null;
        if (response != null) {
            String bodyStr = response.body().string();
            if (!TextUtils.isEmpty(bodyStr)) {
                try {
                    JSONObject json = new JSONObject(bodyStr);
                    if (json != null) {
                        country = json.optString("country_code");
                    }
                } catch (JSONException e) {
                }
            }
        }
        // country may be null or "" when the lookup fails or cannot be parsed, and that value is
        // what gets stored.
        ConfigUtils.getInstance().putString("sk_userseas_code", country);
        boolean needLogin = false;
        // "all" always logs in, and "cn" logs in only when the country is CN. "none" or any other
        // filter does not log in. An empty or "hw" filter logs in only for a known country other
        // than CN. Example: filter "cn" with country "US" gives no login.
        if (!TextUtils.isEmpty(filter) && !"hw".equalsIgnoreCase(filter)) {
            if ("all".equalsIgnoreCase(filter)) {
                needLogin = true;
            } else if ("cn".equalsIgnoreCase(filter) && "CN".equalsIgnoreCase(country)) {
                needLogin = true;
            } else if ("none".equalsIgnoreCase(filter)) {
                needLogin = false;
            }
        } else if (!TextUtils.isEmpty(country) && !"CN".equalsIgnoreCase(country)) {
            needLogin = true;
        }
        ConfigUtils.getInstance().putBoolean("sk_need_login", needLogin);
        if (needLogin) {
            manager.login("", listener);
        } else if (!TextUtils.isEmpty(country) && !"CN".equalsIgnoreCase(country)) {
            Logger.log("not login haiwai");
            listener.onLoginResult(0, false, "试看时间已用完，请购买后观看");
        } else {
            Logger.log("not login cn");
            listener.onLoginResult(1, false, "此频道为收费频道，请购买后观看！");
        }
    }
}
