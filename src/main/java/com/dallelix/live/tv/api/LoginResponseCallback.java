/*
 * Reads the login reply and reports through the LoginListener. Codes 20010 and 20009 map to
 * onLoginResult with types 0 and 1. Otherwise the AES "data" field is decrypted, and only a
 * userType of 1 counts as a subscriber. For a subscriber, the account and period are saved, and
 * the request timestamp then decides between an expired result and success. Every other case gives
 * onLoginResult with type 0 and the server's message.
 */
package com.dallelix.live.tv.api;

import android.text.TextUtils;

import com.dallelix.live.tv.App;
import com.dallelix.live.tv.utils.AesUtil;
import com.dallelix.live.tv.utils.ConfigUtils;
import com.dallelix.live.tv.utils.DateUtils;
import com.dallelix.live.tv.utils.FileUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

class LoginResponseCallback implements Callback {
    final LoginRequest request;
    private final LoginListener listener;
    private final String accountId;
    private final String timestamp;

    LoginResponseCallback(LoginRequest request, LoginListener listener, String accountId, String timestamp) {
        this.request = request;
        this.listener = listener;
        this.accountId = accountId;
        this.timestamp = timestamp;
    }

    @Override
    public void onFailure(Call call, IOException iOException) {
        // A network failure gives the same type-0 fixed message as a null response.
        listener.onLoginResult(0, false, "未知错误");
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (response != null) {
            String bodyStr = response.body().string();
            try {
                JSONObject json = new JSONObject(bodyStr);
                String msg = json.optString("msg");
                int code = json.optInt("code");
                if (code == 20010) {
                    // The code itself is sent as the message, so the receiver can tell this case
                    // apart.
                    listener.onLoginResult(0, false, "20010");
                } else if (code == 20009) {
                    listener.onLoginResult(1, false, msg);
                } else {
                    // Code 0 clears msg, so a normal reply carries no text to the listener.
                    if (code == 0) msg = "";
                    if (json.has("data")) {
                        String data = AesUtil.decrypt(json.optString("data"), App.jniValue4);
                        if (!TextUtils.isEmpty(data)) {
                            json = new JSONObject(data);
                            int userType = json.optInt("userType");
                            if (1 == userType) {
                                String startTime = json.optString("startTime");
                                String endTime = json.optString("endTime");
                                String channelUrl = json.optString("token");
                                // The account is saved before the period check, so an expired
                                // subscriber's account is still what getSavedAccount returns next
                                // time.
                                FileUtils.writeFile(FileUtils.getFile(request.manager.context, "account"), accountId);
                                ConfigUtils.getInstance().putString("sk_online_user_account", accountId);
                                ConfigUtils.getInstance().putString("sk_online_user_stime", startTime);
                                ConfigUtils.getInstance().putString("sk_online_user_etime", endTime);
                                // timestamp is the millisecond string built in LoginRequest, so
                                // the period is judged against the time that was fetched.
                                if (!DateUtils.isInPeriod(startTime, endTime, Long.valueOf(timestamp).longValue(), DateUtils.DATE_FORMAT)) {
                                    // A true second argument marks a known account whose period is
                                    // over; LoginMessenger records it as an old user.
                                    if (listener != null) listener.onLoginResult(0, true, msg);
                                    return;
                                } else {
                                    // Success is reported first, then onCheckFailed with the days
                                    // left. LoginMessenger acts on that only for 1 to 3 days: 2
                                    // days posts a warning, 30 does not.
                                    if (listener != null) listener.onLoginSuccess(channelUrl);
                                    int remainDay = DateUtils.getRemainingDays(endTime, Long.valueOf(timestamp).longValue(), DateUtils.DATE_FORMAT);
                                    if (listener != null) listener.onCheckFailed(remainDay, channelUrl);
                                    return;
                                }
                            }
                        }
                        // Reached when the decrypted data is empty or userType is not 1.
                        listener.onLoginResult(0, false, msg);
                    } else {
                        listener.onLoginResult(0, false, msg);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } else {
            listener.onLoginResult(0, false, "未知错误");
        }
    }
}
