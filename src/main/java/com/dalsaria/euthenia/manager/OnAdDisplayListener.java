/*
 * Callback set for the host; an implementation must provide all eight methods, as none has a
 * default.
 */
package com.dalsaria.euthenia.manager;

/**
 * What an ad container tells its host while it fetches, shows and ends an ad.
 */
public interface OnAdDisplayListener {

    void onClosed();

    void onDisplaying();

    void onFailed(Throwable e);

    void onFetch();

    void onFinished();

    void onSkipped();

    void onTerminated();

    void onTriggered();
}
