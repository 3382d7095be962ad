/*
 * Builds the ad server endpoint URLs from one base on the mirror host, and swaps a URL between the
 * mirror and origin hosts for a retry.
 */
package com.dalsaria.euthenia.provider.dal.net.http;

/**
 * The ad server's URLs. They go to its mirror host; a failed request may retry on the origin host.
 */
public final class UrlHelper {

    static final String MIRROR = ".mirror.example";
    static final String ORIGIN = ".origin.example";
    private static final String BASE = "http://ads" + MIRROR + "/ad/";

    private UrlHelper() {
    }

    public static String getAdUrl() {
        return BASE + "list";
    }

    public static String getRealtimeAdUrl() {
        return BASE + "realtime";
    }

    public static String getDistributeUrl() {
        return BASE + "distribute";
    }

    public static String getTransmitUrl(Integer adType) {
        // A null adType adds no query; adType 3, for example, gives BASE + "transmit?adtype=3".
        return BASE + "transmit" + (adType == null ? "" : "?adtype=" + adType);
    }

    public static String getStatUrl() {
        return BASE + "stat";
    }

    public static String getJumpUrl() {
        return BASE + "jump";
    }

    /**
     * Moves the URL from the host ending in oldHost to the other one (mirror and origin).
     */
    public static String replaceHost(String url, String oldHost) {
        // Replaces every occurrence of oldHost; any oldHost other than MIRROR is swapped for
        // MIRROR, so an origin URL goes back to the mirror.
        return url.replace(oldHost, MIRROR.equals(oldHost) ? ORIGIN : MIRROR);
    }
}
