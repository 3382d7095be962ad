/*
 * Callbacks for one ad load: raw info arrived, a built entry is ready, or an entry failed.
 */
package com.dalsaria.euthenia.provider.bll.d.loader;

import com.dalsaria.euthenia.provider.bll.model.AdEntry;
import com.dalsaria.euthenia.provider.dal.model.entity.AdInfo;

public interface AdListener<F extends AdInfo, M extends AdEntry<F>> {

    void onAdLoaded(F adInfo);

    void onAdReady(M adEntry);

    void onAdFailed(AdEntry<AdInfo> adEntry);

}
