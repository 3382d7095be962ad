/*
 * Base class that puts an ad entry onto a view and turns remote-control keys on that view into
 * listener events. A caller creates the view with createView and then calls bind. bind records the
 * entry and a weak reference to the view and lets the subclass fill the view in onBind. On success
 * it notifies the listener, hands the weak reference to the presenter and installs this binder as
 * the view's key listener. attach repeats that wiring without onBind, unbind clears the presenter
 * before the subclass hook, and onKey reads the entry stored by the last bind.
 */
package com.dalsaria.euthenia.provider.bll.entry.binder;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.dalsaria.euthenia.provider.bll.d.countdown.AdPresenter;
import com.dalsaria.euthenia.provider.bll.entry.AdPosition;
import com.dalsaria.euthenia.provider.bll.exception.AdBindException;
import com.dalsaria.euthenia.provider.bll.model.AdEntry;
import com.dalsaria.euthenia.provider.dal.model.entity.AdConfig;
import com.dalsaria.euthenia.provider.dal.model.entity.AdInfo;
import com.dalsaria.euthenia.ui.style.h5.H5Browser;
import com.dalsaria.euthenia.ui.style.video.NonBindableView;
import com.dalsaria.euthenia.util.UrlUtils;
import com.dalsaria.euthenia.util.log.Logger;

import java.lang.ref.WeakReference;

/**
 * 视图绑定者
 * - 处理视图显示
 * - Key event handling
 */

public abstract class AdBinder<V extends View, M extends AdEntry<AdInfo>> implements View.OnKeyListener {

    public static final String TAG = AdBinder.class.getSimpleName();

    /**
     * Held weakly so the binder does not keep the view alive; getView returns null before the
     * first bind or once the view has been collected.
     */
    private WeakReference<V> viewRef;
    /**
     * Set only by bind, never by attach; onKey reads its config and status.
     */
    protected AdEntry adEntry;

    private AdPresenter<V, M> presenter;
    /**
     * Public and also set through setCallback. Every callback here is skipped while it is null,
     * and onKey then consumes no key.
     */
    @Nullable
    public AdListener<V, M> listener;
    /**
     * Only matters for splash-position back and escape keys in onKey.
     */
    private boolean exitOnBack;

    /**
     * 生成子View - 请在主线程调用
     *
     * @param context 上下文
     * @return 实体Ui
     */
    @MainThread
    @Nullable
    public abstract V createView(@NonNull Context context);


    /**
     * @return 广告操作回调
     */
    @Nullable
    public AdListener<V, M> getListener() {
        return listener;
    }

    /**
     * Clears the presenter first and then runs the subclass hook; the view is cast unchecked to V.
     */
    public final void unbind(View view) {
        if (presenter != null) {
            presenter.clear();
        }
        onUnbind((V) view);
    }

    /**
     * Any throwable from the casts, onBind or the wiring, including the AdBindException from
     * bindView, is caught here and sent to listener.onError; with no listener it is dropped.
     */
    public final void bind(View view, AdEntry<AdInfo> adEntry) {
        try {
            this.adEntry = adEntry;
            bindView((V) view, (M) adEntry);

        } catch (Throwable e) {
            if (listener != null) {
                listener.onError(e);
            }
        }
    }

    public abstract void onUnbind(V view);

    /**
     * @param view     代表最终实体视图
     * @param adEntity 广告实体-解析
     * @return true:创建成功
     */
    protected abstract boolean onBind(V view, M adEntity);

    /**
     * @param view     代表最终实体视图
     * @param adEntity 广告实体-对象
     * @throws AdBindException
     */
    private void bindView(V view, M adEntity) {
        viewRef = new WeakReference<>(view);
        // On success the order is listener notified, presenter given the weak reference, key
        // listener installed. A false result throws unless the view is a NonBindableView, which is
        // accepted silently with no callbacks and no key listener.
        if (onBind(view, adEntity)) {
            // Association callback
            if (listener != null) {
                listener.onBound(view, adEntity);
            }
            if (null != presenter) {
                presenter.bind(this, adEntity, viewRef);
            }
            // Event handling
            view.setOnKeyListener(this);

        } else if (!(view instanceof NonBindableView)) {
            throw new AdBindException("Target bind error.");
        }
    }

    public void setPresenter(AdPresenter<V, M> presenter) {
        this.presenter = presenter;
    }

    public void setCallback(@Nullable AdListener callback) {
        this.listener = callback;
    }

    public void setExitOnBack(boolean exitOnBack) {
        this.exitOnBack = exitOnBack;
    }

    @Nullable
    public V getView() {
        return null == viewRef ? null : viewRef.get();
    }


    /**
     * 重新关联回调与按键监听
     *
     * @param view     代表最终实体视图
     * @param adEntity 广告对象
     */
    public void attach(V view, M adEntity) {
        // Rewires the callbacks without calling onBind. The presenter gets the viewRef stored by
        // the last bind, not view, and that is null if bind never ran.
        try {
            if (null != listener) {
                listener.onBound(view, adEntity);
            }
            if (null != presenter) {
                presenter.bind(this, adEntity, viewRef);
            }
            view.setOnKeyListener(this);

        } catch (Exception e) {
            e.printStackTrace();
            if (null != listener) {
                listener.onError(e);
            }
        }
    }

    /**
     * Returns true to consume the key. Only the splash and screen-saver positions are handled;
     * other positions and a null listener return false.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        Logger.debug(TAG, "keyCode =" + keyCode);
        boolean isConsume = false;
        if (null != listener) {
            final AdConfig adConfig = adEntry.getInfo().getConfig();
            int position = adConfig.getPositionId();
            if (position == AdPosition.SPLASH.getId()) {
                // Any action other than ACTION_UP, so key down and repeats, counts as a press. The
                // key is consumed even when no jump URL is configured.
                if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) && event.getAction() != KeyEvent.ACTION_UP) {
                    /*
                     * On key down, notify the listener and open the H5 page after a short delay
                     */
                    if (adConfig.isJumpEnabled(false) && !TextUtils.isEmpty(adConfig.getJumpUrl())) {
                        final String url = UrlUtils.normalize(adConfig.getJumpUrl());
                        listener.onClicked();

                        // new Handler() binds to the looper of the thread that delivered the key.
                        // The page opens 500 ms after onClicked, in full screen when the config
                        // flag equals 1.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                H5Browser.getInstance().getLauncher().open(url, adConfig.getFullScreenFlag() == 1);
                            }
                        }, 500);
                    }
                    isConsume = true;

                } else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
                    if (exitOnBack) {
                        // Closes only when status is at or below seconds minus skip time: 15 and 5
                        // give 10, so status 10 closes and 11 does not. The key is consumed either
                        // way.
                        if (adConfig.getSeconds(0) - adConfig.getSkipTime(100) >= adEntry.getStatus()) {
                            listener.onClosed();
                        }
                    }
                    isConsume = true;
                }
            } else if (position == AdPosition.SCREEN_SAVER.getId()) {
                // Any key closes a screen-saver ad, and returning false lets the key continue to
                // other handlers.
                this.listener.onClosed();
                isConsume = false;
            }
        }
        return isConsume;
    }
}
