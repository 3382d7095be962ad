/*
 * Base presenter for one ad: bind stores the binder, the entry and a weak view reference,
 * subclasses draw in render, and clear drops the binder and entry but leaves the view reference.
 */
package com.dalsaria.euthenia.provider.bll.d.countdown;

import android.support.annotation.Nullable;
import android.view.View;

import com.dalsaria.euthenia.provider.bll.entry.binder.AdBinder;
import com.dalsaria.euthenia.provider.bll.model.AdEntry;
import com.dalsaria.euthenia.provider.dal.model.entity.AdInfo;

import java.lang.ref.WeakReference;

public abstract class AdPresenter<V extends View, R extends AdEntry<AdInfo>> {

    protected R data;
    protected AdBinder<V, R> binder;
    private WeakReference<V> viewRef;

    public void clear() {
        binder = null;
        data = null;
    }

    public abstract void render(V adView, R data);

    public void bind(AdBinder<V, R> binder, R data, WeakReference<V> viewRef) {
        this.data = data;
        this.binder = binder;
        this.viewRef = viewRef;
    }

    @Nullable
    public V getView() {
        // Null before any bind, or once the view has been collected.
        return viewRef == null ? null : viewRef.get();
    }


}
