/*
 * Binds one ad position to its display. open() asks an AdDisplayPresenter to load the position's
 * ad, with this object as its callback. onLoaded then picks the pipeline registered for the ad
 * config's type and starts it, and every failure ends in the display listener's onFailed. Each
 * type's pipeline is built on its first use and reused after that. The listener must be set before
 * open().
 */
package com.dalsaria.euthenia.ui.style.image;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.SparseArray;

import com.dalsaria.euthenia.manager.OnAdDisplayListener;
import com.dalsaria.euthenia.provider.bll.ad.AdRequester;
import com.dalsaria.euthenia.provider.bll.callback.AdEventCallback;
import com.dalsaria.euthenia.provider.bll.entry.AdPosition;
import com.dalsaria.euthenia.provider.bll.exception.AdBindException;
import com.dalsaria.euthenia.provider.dal.model.entity.AdInfo;
import com.dalsaria.euthenia.ui.IAdContainer;
import com.dalsaria.euthenia.ui.display.AdDisplayPresenter;
import com.dalsaria.euthenia.ui.pipeline.AdPipeline;
import com.dalsaria.euthenia.util.function.LazyProvider;

/**
 * An ad position on a screen: open() loads the position's ad and shows it through the pipeline
 * registered for the ad's type.
 */
public abstract class BaseAdStyle implements IAdContainer, AdEventCallback {

    private final Context context;
    private final AdPosition position;
    private final AdDisplayPresenter presenter;
    /**
     * Maps a material type to its pipeline provider; registering the same type a second time
     * replaces the first provider.
     */
    private final SparseArray<LazyProvider<AdPipeline>> styles = new SparseArray<>();
    private OnAdDisplayListener listener;

    public BaseAdStyle(@NonNull Context context, @NonNull AdPosition position, @NonNull AdRequester adRequester) {
        this.context = context;
        this.position = position;
        this.presenter = new AdDisplayPresenter(adRequester);
    }

    protected void registerStyle(int materialType, LazyProvider<AdPipeline> provider) {
        styles.put(materialType, provider);
    }

    @Override
    public void setOnAdDisplayListener(OnAdDisplayListener listener) {
        this.listener = listener;
    }

    @Override
    public void open() {
        // listener is used without a null check, so setOnAdDisplayListener must be called before
        // open().
        listener.onFetch();
        // The callback is set before loading so that the result comes back to onLoaded or
        // onFailed.
        presenter.setCallback(this);
        presenter.loadAd(position);
    }

    @Override
    public void onLoaded(AdInfo adInfo) {
        // A null ad, a null config or a null type all give null, which leads to the failure branch
        // below.
        Integer type = adInfo == null || adInfo.getConfig() == null ? null : adInfo.getConfig().getType();
        LazyProvider<AdPipeline> style = type == null ? null : styles.get(type);
        if (style == null) {
            // An unregistered type fails through the same path as a load failure, so the listener
            // sees both alike.
            onFailed(new AdBindException("No style for ad type " + type));
        } else {
            // get() builds the pipeline the first time this type is shown; later ads of the type
            // reuse it.
            style.get().start(context, adInfo, presenter, listener);
        }
    }

    @Override
    public void onFailed(Throwable throwable) {
        listener.onFailed(throwable);
    }
}
