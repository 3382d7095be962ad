/*
 * Lazily created singleton whose methods each start asynchronous GET requests through the shared
 * HttpClient and return at once. The matching Callback classes parse the answers, store them
 * through DBManager or ConfigUtils, and report to the caller's listener.
 */
package com.dallelix.live.tv.api;

import com.dallelix.live.tv.App;
import com.dallelix.live.tv.CompleteCallback;
import com.dallelix.live.tv.ConfigCallback;
import com.dallelix.live.tv.CrInfoCallback;
import com.dallelix.live.tv.LoadingListener;
import com.dallelix.live.tv.data.Constants;
import com.dallelix.live.tv.data.bean.DexInfo;
import com.dallelix.live.tv.utils.ConfigUtils;
import com.dallelix.live.tv.utils.FileUtils;
import com.dallelix.live.tv.utils.HttpClient;
import com.dallelix.live.tv.utils.Md5Utils;

/**
 * Fetches the app's remote data: the config, the channel list with its copyright info, the shop
 * channels and the parser plugin. Each answer comes on OkHttp's thread.
 */
public class RemoteConfigManager {

    private static RemoteConfigManager instance;

    /**
     * Synchronized so that concurrent first callers share one instance.
     */
    public static synchronized RemoteConfigManager getInstance() {
        if (instance == null) {
            instance = new RemoteConfigManager();
        }
        return instance;
    }

    private RemoteConfigManager() {
    }

    /**
     * A config that cannot be read goes to callback.onConfigError; a failed request to
     * errorListener.onFailure.
     */
    public void fetchRemoteConfig(ConfigCallback callback, LoadingListener errorListener) {
        HttpClient.getInstance(App.appContext).get(Constants.CONFIG_URL_AISHI, new ConfigFetchCallback(callback, errorListener));
    }

    /**
     * Stores the channel list (then onSuccess, else onFailure) and reads the copyright info (then
     * onCrLoaded, else onCrError).
     */
    public <T extends LoadingListener & CrInfoCallback> void fetchChannels(T callback) {
        HttpClient.getInstance(App.appContext).get(Constants.CHANNELS_URL_AISHI, new ChannelListCallback(callback));
        HttpClient.getInstance(App.appContext).get(Constants.CR_URL_KKDS, new CrFetchCallback(callback));
    }

    /**
     * Stores the shop channels; completes also when they cannot be had (the last ones stay).
     */
    public void fetchShopChannels(CompleteCallback callback) {
        HttpClient.getInstance(App.appContext).get(Constants.SHOPCHANNEL_URL, new ShopChannelCallback(callback));
    }

    /**
     * Downloads the plugin unless the stored one is this version with this md5.
     */
    public void fetchDex(DexInfo dexInfo, LoadingListener listener) {
        String path = FileUtils.getFilePath(App.appContext, Constants.DEX_NAME);
        // The default -1 stands for no stored version. The download is skipped only when both the
        // stored version and the file's md5 match the DexInfo.
        if (ConfigUtils.getInstance().getInt(Constants.SHARED_PREFS_KEY_DEXVERSION, -1) == dexInfo.getVersion()
                && Md5Utils.checkMd5(path, dexInfo.getMd5())) {
            listener.onSuccess();
            return;
        }
        // DexDownloadCallback replaces the file at path, and records the new version, only when
        // the download's md5 checks out.
        HttpClient.getInstance(App.appContext).get(dexInfo.getLibUrl(), new DexDownloadCallback(dexInfo, path, listener));
    }
}
