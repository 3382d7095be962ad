/*
 * Lazily created singleton that starts the login and auth-check flows. Both first get the time
 * through TimeManager, starting with the Taobao source, and a TimeListener (LoginRequest or
 * AuthCheckRequest) then sends the signed request. loginIfRequired logs in at once with a saved
 * account; otherwise it runs a region lookup, and RegionCallback decides whether to log in with an
 * empty account. LoginRequest writes province, ip, address and deviceId into this instance when it
 * runs.
 */
package com.dallelix.live.tv.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dallelix.live.tv.App;
import com.dallelix.live.tv.utils.ConfigUtils;
import com.dallelix.live.tv.utils.FileUtils;
import com.dallelix.live.tv.utils.HttpClient;

import java.util.HashMap;
import java.util.Map;

public class LoginManager {
    /**
     * Double-checked locking; volatile makes the fully built instance visible to other threads.
     */
    public static volatile LoginManager instance;

    /**
     * These fields are filled by LoginRequest.onTime and read there, so they hold the values of
     * the most recent login attempt.
     */
    SharedPreferences prefs;
    Context context;
    String province;
    String ip;
    String address;
    String deviceId;

    private LoginManager() {
        context = App.appContext;
        // App.appContext must already be set when getInstance is first called.
        prefs = context.getSharedPreferences("tdid", Context.MODE_PRIVATE);
    }

    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    public void login(String accountId, LoginListener listener) {
        // storeLocally is false, so the fetched time is never saved.
        TimeManager.getInstance().fetchTaobaoTime(false, new LoginRequest(this, accountId, listener));
    }

    public void loginIfRequired(String region, boolean forceLogin, LoginListener listener) {
        String accountId = getSavedAccount();
        if (!TextUtils.isEmpty(accountId)) {
            login(accountId, listener);
            return;
        }
        Map<String, String> headers = new HashMap<>();
        // This header is sent only with the region lookup.
        headers.put("User-Agent", "Mozilla/5.0 (Windows NT 6.1; Win64; x64; rv:57.0) Gecko/20100101 Firefox/57.0");

        // No saved account: look up the user's country first
        HttpClient.getInstance(App.appContext).getWithHeaders("http://ip.apps.cntv.cn/whereis",
                headers, new RegionCallback(this, region, listener));
    }

    /**
     * Returns the account from config, or from the "account" file when config has none. Examples:
     * config "" and file "abc" gives "abc". Config "abc" and file "null" rewrites the file to
     * "abc" and returns "abc". Empty config with a missing or "null" file returns "".
     */
    public String getSavedAccount() {
        String account = ConfigUtils.getInstance().getString("sk_online_user_account", "");
        if (TextUtils.isEmpty(account)) {
            StringBuilder builder = FileUtils.readFile(FileUtils.getFile(App.appContext, "account"), "UTF-8");
            if (builder != null) {
                String saved = builder.toString();
                if (!TextUtils.isEmpty(saved) && !"null".equals(saved)) return saved;
            }
        } else {
            StringBuilder builder = FileUtils.readFile(FileUtils.getFile(App.appContext, "account"), "UTF-8");
            if (builder != null) {
                String saved = builder.toString();
                if (TextUtils.isEmpty(saved) || "null".equals(saved)) {
                    FileUtils.writeFile(FileUtils.getFile(App.appContext, "account"), account);
                }
            }
        }
        return account;
    }

    public void checkAuth(String authInfo, LoginListener listener) {
        // Same time chain as login; only the request built after it differs.
        TimeManager.getInstance().fetchTaobaoTime(false, new AuthCheckRequest(this, authInfo, listener));
    }
}
