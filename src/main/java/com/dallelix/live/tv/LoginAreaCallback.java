/*
 * Each LoginListener method posts a runnable to MainPresenterImpl.mainHandler, so the splash view
 * is always called on the main thread. Each runnable checks hasView because the view may be gone
 * by the time it runs. The mapping to MainView does not follow the names: onCheckFailed calls
 * onLoginSuccess, onLoginResult calls onLoginFail, and onRequestFailed calls onUserLogout.
 */
package com.dallelix.live.tv;

import com.dallelix.live.tv.api.LoginListener;

/**
 * Hands the area login's outcome to the splash screen on the main thread.
 */
class LoginAreaCallback implements LoginListener {
    final MainPresenterImpl presenter;

    LoginAreaCallback(MainPresenterImpl presenter) {
        this.presenter = presenter;
    }

    /**
     * The token goes to onLoginToken. The parameters are final so the runnable can capture them.
     */
    @Override
    public void onLoginSuccess(final String token) {
        MainPresenterImpl.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (presenter.hasView()) {
                    presenter.getView().onLoginToken(token);
                }
            }
        });
    }

    /**
     * A login that still works, with the days it has left.
     */
    @Override
    public void onCheckFailed(final int days, final String token) {
        MainPresenterImpl.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (presenter.hasView()) {
                    presenter.getView().onLoginSuccess(days, token);
                }
            }
        });
    }

    @Override
    public void onLoginResult(final int type, final boolean oldUser, final String msg) {
        MainPresenterImpl.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (presenter.hasView()) {
                    presenter.getView().onLoginFail(type, oldUser, msg);
                }
            }
        });
    }

    @Override
    public void onRequestFailed() {
        MainPresenterImpl.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (presenter.hasView()) {
                    presenter.getView().onUserLogout();
                }
            }
        });
    }
}
