package com.dalsaria.euthenia.manager;

import android.app.Activity;
import android.content.Context;

import com.dalsaria.euthenia.ui.IAdContainer;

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

    /**
     * The container of the splash position on the activity (issue 6 builds it; none yet).
     */
    public IAdContainer createSplashAdContainer(Activity activity) {
        return null;
    }

    public String getPackageName() {
        return context == null ? null : context.getPackageName();
    }
}
