package com.dallelix.live.tv;

/**
 * Adds nothing beyond UiTaskRunner; MainPresenterImpl supplies detachView through it.
 */
public interface MainPresenter extends UiTaskRunner {
}
