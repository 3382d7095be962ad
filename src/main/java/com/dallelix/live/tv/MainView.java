/*
 * The callbacks shown here call these methods only on the main thread and only while hasView
 * holds.
 */
package com.dallelix.live.tv;

import com.dallelix.live.tv.data.bean.ConfigInfo;
import com.dallelix.live.tv.data.bean.CrInfo;
import com.dallelix.live.tv.data.bean.SplashInfo;

/**
 * The splash screen as MainPresenterImpl sees it: each call reports one startup step.
 */
public interface MainView extends ContextProvider<MainPresenter> {

    void onConfigLoaded(ConfigInfo info);

    void onLoginToken(String token);

    /**
     * Called from LoginAreaCallback.onCheckFailed with the days left. onLoginFail, by contrast,
     * comes from onLoginResult.
     */
    void onLoginSuccess(int tryDay, String token);

    void onLoginFail(int type, boolean oldUser, String msg);

    void onUserLogout();

    void onCrLoaded(CrInfo info);

    void onCrReady();

    void onInitReady();

    void onInitDataCompleted();

    /**
     * 01 follows a failed config request and 02 a failed channel store.
     */
    void onDataError01();

    void onDataError02();

    void showDbSplashAd();

    void showSFSplashAd();

    void onAdNoShow();

    void onAdReady();

    void showOwnSplashImgAd(SplashInfo splash, boolean singlePlay);

    void showOwnSplashVideoAd(SplashInfo splash, boolean singlePlay);
}
