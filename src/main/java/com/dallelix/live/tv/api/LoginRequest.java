/*
 * Builds and sends the signed login request once a time source reports the time. It first reloads
 * region and network values from config, and the device id from the "tdid" preferences, into the
 * shared LoginManager. It fills a LoginInfo with these, build data and the account id, serialises
 * it with Gson, AES-encrypts it, signs it and posts it. The millisecond timestamp in the signature
 * also goes to LoginResponseCallback, which checks the subscription period against it rather than
 * the device clock.
 */
package com.dallelix.live.tv.api;

import android.os.Build;

import com.google.gson.Gson;
import com.dallelix.live.tv.App;
import com.dallelix.live.tv.data.bean.LoginInfo;
import com.dallelix.live.tv.utils.AesUtil;
import com.dallelix.live.tv.utils.AppUtils;
import com.dallelix.live.tv.utils.ConfigUtils;
import com.dallelix.live.tv.utils.DeviceChecker;
import com.dallelix.live.tv.utils.HttpClient;
import com.dallelix.live.tv.utils.Md5Utils;
import com.dallelix.live.tv.utils.NonceGenerator;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class LoginRequest implements TimeListener {
    final LoginManager manager;
    private final String accountId;
    private final LoginListener listener;

    LoginRequest(LoginManager manager, String accountId, LoginListener listener) {
        this.manager = manager;
        this.accountId = accountId;
        this.listener = listener;
    }

    @Override
    public void onTime(String timeStr) {
        manager.province = ConfigUtils.getInstance().getString("sk_province", "");
        manager.ip = ConfigUtils.getInstance().getString("sk_ip", "");
        manager.address = ConfigUtils.getInstance().getString("sk_addrdesc", "");
        // If prefs is null, deviceId keeps whatever an earlier login stored.
        if (manager.prefs != null) {
            manager.deviceId = manager.prefs.getString("pref.deviceid.key", "");
        }

        // A 10-digit time is in seconds; convert it to milliseconds
        long timeLong = 0;
        // A non-numeric time string throws NumberFormatException here, outside any try, so it
        // reaches whichever time callback called onTime.
        if (timeStr.length() == 10) {
            timeLong = Long.valueOf(timeStr) * 1000;
        } else {
            timeLong = Long.valueOf(timeStr);
        }

        LoginInfo loginInfo = new LoginInfo();
        loginInfo.setWifimac(DeviceChecker.getMacAddress(0));
        loginInfo.setEthmac(DeviceChecker.getMacAddress(1));
        loginInfo.setLoginArea(manager.province);
        loginInfo.setIp(manager.ip);
        loginInfo.setDeviceModel(android.os.Build.MODEL);
        // androidId receives the build serial and deviceId the build device name; the server gets
        // them under these keys.
        loginInfo.setAndroidId(android.os.Build.SERIAL);
        loginInfo.setDeviceId(android.os.Build.DEVICE);
        loginInfo.setIsp(manager.address);
        loginInfo.setTid(manager.deviceId);
        loginInfo.setAccountId(accountId);
        if ("com.dallelix.live.aishi".equals(App.appContext.getPackageName())) {
            loginInfo.setChannelCode("kkds");
        }
        loginInfo.setCN(false);
        loginInfo.setAppVersion(AppUtils.getVersionCode(App.appContext));
        loginInfo.setDeviceVersion(android.os.Build.DISPLAY);
        loginInfo.setAndroidVersion(Build.VERSION.RELEASE);
        Gson gson = new Gson();
        String loginJsonStr = gson.toJson(loginInfo);
        try {
            // If encryption throws, the plain JSON is signed and sent.
            loginJsonStr = AesUtil.encrypt(loginJsonStr, App.jniValue4);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Checked on whichever string remains, encrypted or plain.
        if (loginJsonStr.endsWith("\n")) {
            int newSizeInCharCount = loginJsonStr.lastIndexOf("\n") - 1;
            loginJsonStr = loginJsonStr.substring(0, newSizeInCharCount);
        }
        final String timestamp = timeLong + "";
        String nonce = NonceGenerator.generate(6);
        // Same signature layout as the auth check: "str=", the ciphertext, "&", the key, the
        // timestamp and the nonce, in that order.
        StringBuilder sb = new StringBuilder();
        sb.append("str=");
        sb.append(loginJsonStr);
        sb.append("&");
        sb.append(App.jniValue3);
        sb.append(timestamp);
        sb.append(nonce);
        String sign = Md5Utils.md5(sb.toString());

        JSONObject json = new JSONObject();
        try {
            json.put("str", loginJsonStr);
            loginJsonStr = json.toString();
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        headers.put("timestamp", timestamp);
        headers.put("sign", sign);
        headers.put("nonce", nonce);

        // The JSON body wraps the ciphertext after signing. The timestamp is handed on so the
        // reply can be judged against the same time that was signed.
        HttpClient.getInstance(App.appContext).post("http://host.backend.example/api/loginNew2",
                loginJsonStr, headers, new LoginResponseCallback(this, listener, accountId, timestamp));
    }
}
