/*
 * When run, calls showDbSplashAd on the splash view if one is still attached.
 */
package com.dallelix.live.tv;

class DefaultLaunchTask implements Runnable {
    final MainPresenterImpl presenter;

    DefaultLaunchTask(MainPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        if (presenter.hasView()) {
            presenter.getView().showDbSplashAd();
        }
    }
}
