/*
 * Fills placeholder macros in tracking URLs with hashed device identifiers before they are
 * reported. Six MAC spellings share one hashed MAC, four Android id spellings share one hashed
 * Android id, and %dm% becomes the host package name. __IMEI__ is hashed only when it is present,
 * and __REQUESTID__ is replaced last.
 */
package com.dalsaria.euthenia.provider.macro;

import android.content.Context;

import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.util.DeviceUtil;
import com.dalsaria.euthenia.util.HashUtil;

/**
 * 监测链接中的宏统一替换
 */
public final class MacroReplacer {

    private MacroReplacer() {

    }

    /**
     * 替换Mac/Android/IMEI等宏，最后替换RequestId
     */
    public static String replaceMacros(String url, String requestId, int macMode) {
        Context context = DalsariaAdManager.getInstance().getApplicationContext();

        // macMode 0 hashes the MAC as returned, and 1 hashes it upper-cased with colons removed
        // (for example aa:0b becomes AA0B); for any other mode, mac stays null.
        String mac = null;
        if (macMode == 0) { //原始格式
            mac = HashUtil.getInstance().hashString(DeviceUtil.getMac(context));
        } else if (macMode == 1) { //大写,不带:
            mac = HashUtil.getInstance().hashString(DeviceUtil.getMac(context).toUpperCase().replaceAll(":", ""));
        }
        String androidId = HashUtil.getInstance().hashString(DeviceUtil.getAndroidId(context));

        // Each replace() swaps every occurrence of one exact spelling. Order matters where
        // spellings overlap: _mac_ also matches inside __mac__, which is why the double-underscore
        // forms are replaced first.
        if (url.contains("__mac__")) {//小写
            url = url.replace("__mac__", mac);
        }

        if (url.contains("__MAC__")) {//大写
            url = url.replace("__MAC__", mac);
        }
        if (url.contains("_mac_")) {//小写
            url = url.replace("_mac_", mac);
        }

        if (url.contains("_MAC_")) {//大写
            url = url.replace("_MAC_", mac);
        }

        if (url.contains("%MAC%")) {//大写,
            url = url.replace("%MAC%", mac);
        }

        if (url.contains("%mac%")) {//小写,
            url = url.replace("%mac%", mac);
        }

        if (url.contains("%dm%")) {//包名
            url = url.replace("%dm%", context.getPackageName());
        }

        if (url.contains("__ANDROID__")) {
            url = url.replace("__ANDROID__", androidId);
        }
        if (url.contains("__ANDROIDID__")) {
            url = url.replace("__ANDROIDID__", androidId);
        }

        if (url.contains("__android__")) {
            url = url.replace("__android__", androidId);
        }

        if (url.contains("_ANDROID_")) {
            url = url.replace("_ANDROID_", androidId);
        }
        // The IMEI is read and hashed only when its placeholder is present, while the MAC and
        // Android id are computed on every call.
        if (url.contains("__IMEI__")) {
            String imei = HashUtil.getInstance().hashString(DeviceUtil.getImei(context));
            url = url.replace("__IMEI__", imei);
        }
        url = replaceRequestId(url, requestId);
        return url;
    }

    /**
     * 替换RequestId
     */
    public static String replaceRequestId(String url, String requestId) {
        // A URL without the placeholder is returned unchanged.
        if (url.contains("__REQUESTID__")) {
            url = url.replace("__REQUESTID__", requestId);
        }
        return url;
    }
}
