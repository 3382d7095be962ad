/*
 * Presenter side of an ad slot, which AdPipeline calls to report that an ad was bound and later
 * hidden.
 */
package com.dalsaria.euthenia.ui.display;

import com.dalsaria.euthenia.provider.bll.callback.AdEventCallback;
import com.dalsaria.euthenia.provider.bll.entry.AdPosition;
import com.dalsaria.euthenia.provider.bll.model.AdEntry;

/**
 * Loads the ad of a position for a container and reports its showing and hiding.
 */
public interface AdDisplayContract {

    void setCallback(AdEventCallback callback);

    void showAd(AdEntry adEntry);

    /**
     * AdPipeline passes false for animated.
     */
    void hideAd(AdEntry adEntry, boolean animated);

    void loadAd(AdPosition adPosition);
}
