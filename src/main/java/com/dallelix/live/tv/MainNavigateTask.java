/*
 * When run, calls onAdNoShow on the splash view if one is still attached.
 */
package com.dallelix.live.tv;

class MainNavigateTask implements Runnable {
    final MainPresenterImpl presenter;

    MainNavigateTask(MainPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        if (presenter.hasView()) {
            presenter.getView().onAdNoShow();
        }
    }
}
