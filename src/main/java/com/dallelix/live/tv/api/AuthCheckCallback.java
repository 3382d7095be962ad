/*
 * Handles the reply to the auth-check request and reports the outcome to the LoginListener. A
 * network failure, a missing, empty or unparsable body, and code 0 all count as a pass, which
 * calls onLoginSuccess with the original authInfo. Any other code calls onLoginResult with type 0
 * and the server's msg.
 */
package com.dallelix.live.tv.api;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

class AuthCheckCallback implements Callback {
    final AuthCheckRequest request;
    private final LoginListener listener;
    private final String authInfo;

    AuthCheckCallback(AuthCheckRequest request, LoginListener listener, String authInfo) {
        this.request = request;
        this.listener = listener;
        this.authInfo = authInfo;
    }

    @Override
    public void onFailure(Call call, IOException iOException) {
        listener.onLoginSuccess(authInfo);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // -110 marks a missing or unreadable response, which is treated as a pass
        int code = -110;
        String msg = "";
        if (response != null) {
            // The body can be read only once, so it is kept in bodyStr.
            String bodyStr = response.body().string();
            if (!TextUtils.isEmpty(bodyStr)) {
                try {
                    JSONObject json = new JSONObject(bodyStr);
                    if (json != null) {
                        // optInt returns 0 when "code" is absent, so a JSON body without a code
                        // also passes.
                        code = json.optInt("code");
                        msg = json.optString("msg");
                    }
                } catch (JSONException e) {
                    code = -110;
                    e.printStackTrace();
                }
            }
        }
        if (code == -110 || code == 0) {
            listener.onLoginSuccess(authInfo);
        } else {
            listener.onLoginResult(0, false, msg);
        }
    }
}
