/*
 * Reads device identifiers: a MAC address from named network interfaces, the Android ID from
 * secure settings and the telephony device id. Each has a fixed fallback instead of throwing.
 */
package com.dalsaria.euthenia.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.NetworkInterface;

/**
 * Device identifiers for the tracking macros.
 */
public final class DeviceUtil {

    /**
     * What Android reports when the MAC address is not available.
     */
    private static final String NO_MAC = "02:00:00:00:00:00";

    private DeviceUtil() {
    }

    /**
     * The wired MAC address (TV boxes), else the wireless one, as "aa:bb:cc:dd:ee:ff".
     */
    public static String getMac(Context context) {
        // eth0 is tried before wlan0, and the first interface with a non-empty hardware address
        // wins.
        for (String name : new String[]{"eth0", "wlan0"}) {
            try {
                NetworkInterface networkInterface = NetworkInterface.getByName(name);
                byte[] address = networkInterface == null ? null : networkInterface.getHardwareAddress();
                if (address != null && address.length > 0) {
                    StringBuilder mac = new StringBuilder();
                    for (byte b : address) {
                        // & 0xff turns the signed byte into 0..255 before formatting, so byte -1
                        // becomes "ff" rather than a sign-extended value. Each byte gives two
                        // digits, with colons between them.
                        mac.append(mac.length() > 0 ? ":" : "").append(String.format("%02x", b & 0xff));
                    }
                    return mac.toString();
                }
            } catch (Exception ignored) {
            }
        }
        // Returned when neither interface exists, has an address, or can be read without an
        // exception.
        return NO_MAC;
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * "" when the device id may not be read.
     */
    public static String getImei(Context context) {
        // Any failure, a missing permission included, is caught as a Throwable and gives "".
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = manager.getDeviceId();
            // A null device id also becomes "", so callers never get null from this method.
            return imei == null ? "" : imei;
        } catch (Throwable e) {
            return "";
        }
    }
}
