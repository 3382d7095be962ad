package com.dalsaria.euthenia.manager;

import android.content.Context;

/**
 * Entry of the ad SDK. init keeps the host's context, keys and channel; the other members read them.
 */
public class DalsariaAdManager {

    private static final DalsariaAdManager INSTANCE = new DalsariaAdManager();

    private Context context;
    private String appKey;
    private String appSecret;
    private String channel;

    private DalsariaAdManager() {
    }

    public static DalsariaAdManager getInstance() {
        return INSTANCE;
    }

    public static void init(Context context, String appKey, String appSecret, String channel) {
        INSTANCE.context = context.getApplicationContext();
        INSTANCE.appKey = appKey;
        INSTANCE.appSecret = appSecret;
        INSTANCE.channel = channel;
    }

    public Context getApplicationContext() {
        return context;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getChannel() {
        return channel;
    }

    public String getPackageName() {
        return context == null ? null : context.getPackageName();
    }
}
