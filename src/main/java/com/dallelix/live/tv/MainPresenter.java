package com.dallelix.live.tv;

/**
 * Adds nothing beyond UiTaskRunner; MainPresenterImpl supplies runOnUi through it.
 */
public interface MainPresenter extends UiTaskRunner {
}
