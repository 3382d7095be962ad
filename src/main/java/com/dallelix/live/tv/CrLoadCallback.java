package com.dallelix.live.tv;

import com.dallelix.live.tv.data.bean.CrInfo;

/**
 * Channel list stored (or "错误02" when it failed) and copyright info read (or missing), reported
 * to the splash screen on the main thread.
 */
class CrLoadCallback implements LoadingListener, CrInfoCallback {
    final MainPresenterImpl presenter;

    CrLoadCallback(MainPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess() {
        MainPresenterImpl.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The view is checked when the task runs, not when it is posted, because the view
                // may be detached in between; a result that arrives with no view is dropped.
                if (presenter.hasView()) {
                    presenter.getView().onInitDataCompleted();
                }
            }
        });
    }

    @Override
    public void onFailure() {
        MainPresenterImpl.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (presenter.hasView()) {
                    presenter.getView().onDataError02();
                }
            }
        });
    }

    @Override
    public void onCrLoaded(final CrInfo info) {
        MainPresenterImpl.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (presenter.hasView()) {
                    presenter.getView().onCrLoaded(info);
                }
            }
        });
    }

    @Override
    public void onCrError() {
        MainPresenterImpl.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (presenter.hasView()) {
                    presenter.getView().onCrReady();
                }
            }
        });
    }
}
