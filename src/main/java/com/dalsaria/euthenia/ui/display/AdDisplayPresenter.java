/*
 * Routes display actions to an AdRequester. Show and hide mark the entry as showing or not, and
 * loadAd requests ads for a position and forwards each result or error to the AdEventCallback.
 */
package com.dalsaria.euthenia.ui.display;

import com.dalsaria.euthenia.provider.bll.callback.AdEventCallback;
import com.dalsaria.euthenia.provider.bll.entry.AdPosition;
import com.dalsaria.euthenia.provider.bll.ad.AdRequester;
import com.dalsaria.euthenia.provider.bll.model.AdEntry;
import com.dalsaria.euthenia.provider.dal.model.entity.AdInfo;
import com.dalsaria.euthenia.provider.thread.AdSubscriber;

public class AdDisplayPresenter extends AdDisplayBase implements AdDisplayContract {

    private static final String TAG = AdDisplayPresenter.class.getSimpleName();

    private AdRequester requester;
    /**
     * Must be set before loadAd results arrive; the subscriber reads it when they arrive, not when
     * the request starts.
     */
    AdEventCallback callback;

    public AdDisplayPresenter(AdRequester requester) {
        this.requester = requester;
    }

    @Override
    public void setCallback(AdEventCallback callback) {
        this.callback = callback;
    }

    @Override
    public void showAd(AdEntry adEntry) {
        requester.setShowing(adEntry, true);
    }

    @Override
    public void hideAd(AdEntry adEntry, boolean animated) {
        requester.setShowing(adEntry, false);
    }

    @Override
    public void loadAd(AdPosition adPosition) {
        requester.request(adPosition, new AdSubscriber() {
            @Override
            public void onNext(Object o) {
                // Each item is cast to AdInfo, so an item of any other type throws
                // ClassCastException inside onNext.
                this.deliver((AdInfo) o);
            }

            public void deliver(AdInfo adInfo) {
                callback.onLoaded(adInfo);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailed(e);
            }
        });
    }
}
