/*
 * Carries one ad from AdInfo to the screen and back. start hands the info to the converter, whose
 * onSuccess makes, binds and shows the target's view, and onBound reports the showing. Every end
 * callback from the target or the converter funnels into end, which also tells the converter and
 * the listener how the ad ended. start resets the per-run state, so one pipeline can run ad after
 * ad.
 */
package com.dalsaria.euthenia.ui.pipeline;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.dalsaria.euthenia.manager.OnAdDisplayListener;
import com.dalsaria.euthenia.provider.bll.d.loader.AdLoader;
import com.dalsaria.euthenia.provider.bll.d.loader.LoadCallback;
import com.dalsaria.euthenia.provider.bll.entry.binder.AdBinder;
import com.dalsaria.euthenia.provider.bll.entry.binder.AdListener;
import com.dalsaria.euthenia.provider.bll.model.AdEntry;
import com.dalsaria.euthenia.provider.dal.model.entity.AdInfo;
import com.dalsaria.euthenia.provider.dal.thread.scheduler.UiThread;
import com.dalsaria.euthenia.ui.display.AdDisplayContract;
import com.dalsaria.euthenia.ui.display.MixedMediaAdDisplayer;

/**
 * One way to show an ad: the converter builds the entry, the target binds it to its view, the displayer
 * puts the view on screen. The target's events end the ad: finished, skipped (closed inside the skip
 * window), triggered (a click), closed (cancel), terminated (exit), failed; each end unbinds and
 * removes the view and reports the hiding.
 */
public class AdPipeline<V extends View, D extends MixedMediaAdDisplayer<V>, M extends AdEntry<AdInfo>, C extends AdLoader<M>>
        implements LoadCallback<AdInfo, M>, AdListener<V, M> {

    /**
     * End kinds; end maps each to one listener method, and any value not listed goes to onFailed.
     */
    private static final int FINISHED = 0;
    private static final int SKIPPED = 1;
    private static final int TRIGGERED = 2;
    private static final int CLOSED = 3;
    private static final int TERMINATED = 4;
    private static final int FAILED = 5;

    private final D displayer;
    private final C converter;
    private final AdBinder<V, M> target;

    /**
     * Per-run state, set or cleared by start; presenter and listener must be non-null, since
     * onBound and end call them unchecked.
     */
    private Context context;
    private AdDisplayContract presenter;
    private OnAdDisplayListener listener;
    private V view;
    private M entry;
    /**
     * shown lets hideAd follow only a reported showing; ended lets end act once per start.
     */
    private boolean shown;
    private boolean ended;

    public AdPipeline(D displayer, C converter, AdBinder<V, M> target) {
        this.displayer = displayer;
        this.converter = converter;
        this.target = target;
    }

    public void start(Context context, AdInfo ad, AdDisplayContract presenter, OnAdDisplayListener listener) {
        this.context = context;
        this.presenter = presenter;
        this.listener = listener;
        view = null;
        entry = null;
        shown = false;
        ended = false;
        // The callback is set before onAdLoaded, so a converter that answers at once still reaches
        // onSuccess or onFailure.
        converter.setCallback(this);
        converter.onAdLoaded(ad);
    }

    @Override
    public void onSuccess(M adEntry) {
        entry = adEntry;
        view = target.createView(context);
        // Set before bind, so events raised while binding reach this pipeline.
        target.setCallback(this);
        target.bind(view, adEntry);
        // Not shown if the ad has already ended, or if the view already has a parent, since adding
        // a view that has a parent throws.
        if (!ended && view.getParent() == null) {
            displayer.show(context, view);
        }
    }

    @Override
    public void onFailure(Throwable throwable) {
        end(FAILED, throwable);
    }

    @Override
    public void onBound(V view, M adEntry) {
        // Set before reporting, so an end that follows sends the matching hideAd.
        shown = true;
        presenter.showAd(adEntry);
        listener.onDisplaying();
    }

    @Override
    public void onError(Throwable throwable) {
        end(FAILED, throwable);
    }

    @Override
    public void onFailed(Throwable throwable) {
        end(FAILED, throwable);
    }

    @Override
    public void onFinish(String message) {
        end(FINISHED, null);
    }

    @Override
    public void onClicked() {
        end(TRIGGERED, null);
    }

    @Override
    public void onAdClick() {
        end(TRIGGERED, null);
    }

    @Override
    public void onWidgetClick() {
        end(TRIGGERED, null);
    }

    /**
     * Mapped by behaviour, not by name: onClosed means skipped, onCancel means closed, and onClose
     * and onExit both mean terminated, dropping their reason.
     */
    @Override
    public void onClosed() {
        end(SKIPPED, null);
    }

    @Override
    public void onClose(String reason) {
        end(TERMINATED, null);
    }

    @Override
    public void onExit(String reason) {
        end(TERMINATED, null);
    }

    @Override
    public void onCancel() {
        end(CLOSED, null);
    }

    /**
     * Once only, on the main thread.
     */
    private void end(final int how, final Throwable error) {
        // Callbacks may come from any thread; off the main thread the call is posted again
        // unchanged, and the ended check runs only once it arrives.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            UiThread.handler.post(new Runnable() {
                @Override
                public void run() {
                    end(how, error);
                }
            });
            return;
        }
        // The first end to reach the main thread wins; e.g. a click followed by onFinish reports
        // only onTriggered.
        if (ended) {
            return;
        }
        ended = true;
        if (view != null) {
            target.unbind(view);
            displayer.hide(view);
        }
        if (entry != null) {
            // Called on every end, whatever its kind, with the entry the converter produced.
            converter.onAdFailed(entry);
            if (shown) {
                presenter.hideAd(entry, false);
            }
        }
        switch (how) {
            case FINISHED:
                listener.onFinished();
                break;
            case SKIPPED:
                listener.onSkipped();
                break;
            case TRIGGERED:
                listener.onTriggered();
                break;
            case CLOSED:
                listener.onClosed();
                break;
            case TERMINATED:
                listener.onTerminated();
                break;
            default:
                listener.onFailed(error);
                break;
        }
    }
}
