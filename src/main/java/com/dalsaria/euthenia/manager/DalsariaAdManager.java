/*
 * Process-wide holder of the ad SDK's setup. The host calls init once; other classes then read the
 * application context, app key, channel and package name from the single instance and reach the
 * shared AdLoader through the presenter or the splash container. requester and presenter stay null
 * until init runs.
 */
package com.dalsaria.euthenia.manager;

import android.app.Activity;
import android.content.Context;

import com.ant.downloader.DownloadManager;
import com.dalsaria.euthenia.provider.bll.ad.AdLoader;
import com.dalsaria.euthenia.provider.bll.entry.AdPosition;
import com.dalsaria.euthenia.provider.http.task.ParameterInterceptor;
import com.dalsaria.euthenia.provider.http.task.RequestManager;
import com.dalsaria.euthenia.receiver.DownloadReceiver;
import com.dalsaria.euthenia.ui.IAdContainer;
import com.dalsaria.euthenia.ui.display.AdDisplayPresenter;
import com.dalsaria.euthenia.ui.style.image.MixedMediaAdStyle;

/**
 * Entry of the ad SDK. init keeps the host's context, keys and channel, puts request parameters on the
 * wire, hands every completed ad download to the installer, preloads the splash ads stored by the last run
 * and fetches the splash ads for the next one.
 */
public class DalsariaAdManager {

    private static final DalsariaAdManager INSTANCE = new DalsariaAdManager();
    /**
     * One interceptor for the process, shared by all requests once init adds it to RequestManager.
     */
    private static final ParameterInterceptor PARAMETERS = new ParameterInterceptor();
    /**
     * Set when an exit screen has asked for new ad info.
     */
    private static boolean isRequest;

    private Context context;
    private String appKey;
    private String appSecret;
    private String channel;
    private AdLoader requester;
    private AdDisplayPresenter presenter;
    private boolean exitOrSplashShowing;

    private DalsariaAdManager() {
    }

    public static DalsariaAdManager getInstance() {
        return INSTANCE;
    }

    public static void init(Context context, String appKey, String appSecret, String channel) {
        // The application context is kept rather than the caller's, so a passed activity is not
        // held for the process's lifetime.
        INSTANCE.context = context.getApplicationContext();
        INSTANCE.appKey = appKey;
        INSTANCE.appSecret = appSecret;
        INSTANCE.channel = channel;
        RequestManager.getInstance().addInterceptor(PARAMETERS);
        INSTANCE.requester = new AdLoader();
        // The presenter is built on the same loader, so display and storage share one AdLoader.
        INSTANCE.presenter = new AdDisplayPresenter(INSTANCE.requester);
        // Every completed ad download goes to the installer, whichever screen started it.
        DownloadManager.getInstance(INSTANCE.context).addObserver(DownloadReceiver.getInstance());
        // Runs after requester is set, because requestSplashAds on the next line dereferences it.
        AdLoader.loadSplashAds(null);
        INSTANCE.requestSplashAds();
    }

    public static void setIsRequest(boolean request) {
        isRequest = request;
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
        // The only getter that dereferences context, so it guards against use before init and
        // returns null.
        return context == null ? null : context.getPackageName();
    }

    public AdDisplayPresenter getDalsariaAdPresenter() {
        return presenter;
    }

    /**
     * Fetches the splash ads into the ad database.
     */
    public void requestSplashAds() {
        // Needs init first, since requester is null until then; init itself calls this once.
        requester.requestAdvertisementAndStorage(AdPosition.SPLASH.getId());
    }

    public void setExitOrSplashShowing(boolean showing) {
        exitOrSplashShowing = showing;
    }

    /**
     * The container of the splash position on the activity; null before init.
     */
    public IAdContainer createSplashAdContainer(Activity activity) {
        if (requester == null) {
            return null;
        }
        // The flag is set before the container exists and stays set until
        // setExitOrSplashShowing(false) is called.
        setExitOrSplashShowing(true);
        return new MixedMediaAdStyle(activity, AdPosition.SPLASH, requester);
    }
}
