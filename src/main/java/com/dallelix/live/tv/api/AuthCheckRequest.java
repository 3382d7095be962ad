/*
 * Builds and sends the signed auth check once a time source reports the current time;
 * LoginManager.checkAuth hands this object to TimeManager as the listener. The device MACs, an
 * optional channel code and authInfo go into JSON, which is AES-encrypted. The request is signed
 * with an MD5 over the ciphertext, a key value, the timestamp and a 6-character nonce, and posted
 * with timestamp, sign and nonce as headers. AuthCheckCallback handles the reply.
 */
package com.dallelix.live.tv.api;

import com.dallelix.live.tv.App;
import com.dallelix.live.tv.utils.AesUtil;
import com.dallelix.live.tv.utils.DeviceChecker;
import com.dallelix.live.tv.utils.HttpClient;
import com.dallelix.live.tv.utils.Md5Utils;
import com.dallelix.live.tv.utils.NonceGenerator;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class AuthCheckRequest implements TimeListener {
    final LoginManager manager;
    private final String authInfo;
    private final LoginListener listener;

    AuthCheckRequest(LoginManager manager, String authInfo, LoginListener listener) {
        this.manager = manager;
        this.authInfo = authInfo;
        this.listener = listener;
    }

    @Override
    public void onTime(String timeStr) {
        try {
            // A 10-digit time is in seconds; convert it to milliseconds
            long timeLong = 0;
            // For example, "1700000000" has 10 digits and becomes 1700000000000, while a 13-digit
            // value is used as it is.
            if (timeStr.length() == 10) {
                timeLong = Long.valueOf(timeStr) * 1000;
            } else {
                timeLong = Long.valueOf(timeStr);
            }
            JSONObject json = new JSONObject();
            // Appending "" turns a null MAC into the text "null", so the key is never dropped from
            // the JSON.
            json.put("wifimac", DeviceChecker.getMacAddress(0) + "");
            json.put("ethmac", DeviceChecker.getMacAddress(1) + "");
            if ("com.dallelix.live.aishi".equals(App.appContext.getPackageName())) {
                json.put("channelCode", "kkds");
            }
            json.put("authinfo", authInfo);
            String loginJsonStr = json.toString();
            loginJsonStr = AesUtil.encrypt(loginJsonStr, App.jniValue4);
            if (loginJsonStr.endsWith("\n")) {
                int newSizeInCharCount = loginJsonStr.lastIndexOf("\n") - 1;
                loginJsonStr = loginJsonStr.substring(0, newSizeInCharCount);
            }
            final String timestamp = timeLong + "";
            String nonce = NonceGenerator.generate(6);
            // The signed text is "str=", the ciphertext, "&", the key, the timestamp and the
            // nonce, with no other separators. The server must rebuild it in exactly this order.
            StringBuilder sb = new StringBuilder();
            sb.append("str=");
            sb.append(loginJsonStr);
            sb.append("&");
            sb.append(App.jniValue3);
            sb.append(timestamp);
            sb.append(nonce);
            String sign = Md5Utils.md5(sb.toString());
            // The ciphertext is wrapped only after signing, so the sign covers the bare ciphertext
            // and not the JSON body.
            JSONObject json2 = new JSONObject();
            try {
                json2.put("str", loginJsonStr);
                loginJsonStr = json2.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Map<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/json; charset=utf-8");
            headers.put("timestamp", timestamp);
            headers.put("sign", sign);
            headers.put("nonce", nonce);

            HttpClient.getInstance(App.appContext).post("http://host.backend.example/api/check",
                    loginJsonStr, headers, new AuthCheckCallback(this, listener, authInfo));
        } catch (Exception e) {
            // Any exception in this method, such as a non-numeric time string, is only printed,
            // and the listener is never called.
            e.printStackTrace();
        }
    }
}
