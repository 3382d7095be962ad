/*
 * Drives the startup screen's data work: it starts config and channel fetches through
 * RemoteConfigManager and routes the results to view tasks. hasView must be checked before
 * getView; the posted tasks in this package do that check. showStartAd picks a launch path from
 * the UMENG_CHANNEL meta-data value.
 */
package com.dallelix.live.tv;

import com.dallelix.live.tv.api.LoginManager;
import com.dallelix.live.tv.api.RemoteConfigManager;
import com.dallelix.live.tv.utils.AppUtils;

import java.lang.ref.WeakReference;

/**
 * Presenter that holds its view weakly and posts view updates through mainHandler.
 */
public class MainPresenterImpl implements MainPresenter {

    private WeakReference<MainView> view;

    public MainPresenterImpl(MainView viewInstance) {
        attachView(viewInstance);
    }

    private void attachView(MainView viewInstance) {
        this.view = new WeakReference<>(viewInstance);
    }

    @Override
    public void detachView() {
        // A second call finds view null and does nothing.
        if (view != null) {
            view.clear();
            view = null;
        }
    }

    public void loadLoginArea(String area) {
        LoginManager.getInstance().loginIfRequired(area, true, new LoginAreaCallback(this));
    }

    public MainView getView() {
        // Call only while hasView is true: after detachView the field is null and dereferencing it
        // throws, and once the view is collected this returns null.
        return view.get();
    }

    public boolean hasView() {
        return view != null && view.get() != null;
    }

    /**
     * Fetch remote config
     */
    public void loadConfig() {
        RemoteConfigManager.getInstance().fetchRemoteConfig(
                new ConfigResponseCallback(this),
                new ConfigErrorListener(this)
        );
    }

    public void loadStartupData() {
        // The two fetches are started back to back without waiting on each other; each reports to
        // its own callback.
        RemoteConfigManager.getInstance().fetchChannels(new CrLoadCallback(this));

        RemoteConfigManager.getInstance().fetchShopChannels(new ChannelSyncCallback(this));
    }

    /**
     * Show the start splash ad
     */
    public void showStartAd() {
        // "shafa" posts ShafaLaunchTask, "bee" skips the start ad and goes straight to
        // navigateToMain, and any other value, null included, posts DefaultLaunchTask.
        String channel = AppUtils.getMetaData(App.appContext, "UMENG_CHANNEL");
        if ("shafa".equals(channel)) {
            mainHandler.post(new ShafaLaunchTask(this));
        } else if ("bee".equals(channel)) {
            navigateToMain();
        } else {
            mainHandler.post(new DefaultLaunchTask(this));
        }
    }

    /**
     * Navigate directly to main screen
     */
    public void navigateToMain() {
        mainHandler.post(new MainNavigateTask(this));
    }
}
