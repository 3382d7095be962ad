/*
 * Runnable that shows the SF splash ad on the presenter's view, and does nothing while no view is
 * attached.
 */
package com.dallelix.live.tv;

class ShafaLaunchTask implements Runnable {
    final MainPresenterImpl presenter;

    ShafaLaunchTask(MainPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        if (presenter.hasView()) {
            presenter.getView().showSFSplashAd();
        }
    }
}
