/*
 * Sample loader that turns each AdInfo into a TextAdEntry whose text names the placement id, and
 * passes handled entries to an empty release hook.
 */
package com.dalsaria.euthenia.ui.sample.text;

import com.dalsaria.euthenia.provider.bll.d.loader.AdLoader;
import com.dalsaria.euthenia.provider.bll.model.AdEntry;
import com.dalsaria.euthenia.provider.dal.model.entity.AdInfo;
import com.dalsaria.euthenia.provider.dal.concurrent.scheduler.AdLoadRequest;

public class TextAdEntryProvider extends AdLoader {

    public TextAdEntryProvider(AdLoadRequest request) {
        super(request);
    }

    @Override
    public void handleAd(AdEntry adEntity) {
        // The cast expects entries built by buildAd here; any other entry type throws
        // ClassCastException.
        releaseAd((TextAdEntry) adEntity);
    }

    @Override
    protected AdEntry buildAd(AdInfo adInfo) {
        return validateAd(adInfo);
    }

    protected TextAdEntry validateAd(AdInfo adInfo) {
        TextAdEntry adEntry = new TextAdEntry(adInfo);
        // For placement id 7 the text reads "Ad placement id: 7".
        adEntry.setText("Ad placement id: " + adInfo.getPlacementId());
        return adEntry;
    }

    /**
     * Empty hook. Override it to release an entry once it is done with.
     */
    public void releaseAd(TextAdEntry adEntry) {
    }
}
