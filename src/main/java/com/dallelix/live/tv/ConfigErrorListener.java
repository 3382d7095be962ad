/*
 * Only failure is acted on. onSuccess is empty, and onFailure posts to
 * MainPresenterImpl.mainHandler and calls onDataError01 only if a view is still attached when the
 * runnable runs.
 */
package com.dallelix.live.tv;

/**
 * The config request failed on the network: the splash shows "错误01" and stays.
 */
class ConfigErrorListener implements LoadingListener {
    final MainPresenterImpl presenter;

    ConfigErrorListener(MainPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onFailure() {
        MainPresenterImpl.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (presenter.hasView()) {
                    presenter.getView().onDataError01();
                }
            }
        });
    }
}
