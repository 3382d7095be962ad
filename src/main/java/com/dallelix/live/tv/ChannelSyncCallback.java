/*
 * Posts to MainPresenterImpl.mainHandler so the view is called on the main thread. It rechecks
 * hasView when the runnable runs, because the screen may be gone by then.
 */
package com.dallelix.live.tv;

/**
 * The shop channels were fetched (they are optional, so a failure counts the same).
 */
class ChannelSyncCallback implements CompleteCallback {
    final MainPresenterImpl presenter;

    ChannelSyncCallback(MainPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onComplete() {
        MainPresenterImpl.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (presenter.hasView()) {
                    presenter.getView().onInitReady();
                }
            }
        });
    }
}
