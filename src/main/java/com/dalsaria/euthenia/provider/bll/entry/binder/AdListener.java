/*
 * Listener of a bound ad view, typed by view class V and entry type M, so onBound hands both over
 * without casts. Several end events exist side by side (onFinish, onClose, onClosed, onError,
 * onFailed), and an implementation must handle each one.
 */
package com.dalsaria.euthenia.provider.bll.entry.binder;

import android.view.View;

import com.dalsaria.euthenia.provider.bll.model.AdEntry;
import com.dalsaria.euthenia.provider.dal.model.entity.AdInfo;

/**
 * What a bound ad view reports: bound, its end (finished, closed, failed), the user's clicks, and on the
 * exit screens exit or cancel.
 */
public interface AdListener<V extends View, M extends AdEntry<AdInfo>> {

    void onBound(V view, M adEntry);

    void onError(Throwable throwable);

    void onFailed(Throwable throwable);

    void onFinish(String message);

    void onClicked();

    void onAdClick();

    void onWidgetClick();

    void onClosed();

    void onClose(String reason);

    void onExit(String reason);

    void onCancel();
}
