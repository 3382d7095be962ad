/*
 * Maps an AdInfo to its ad id, so AdLoader can join the ids of locally cached ads into the
 * comma-separated adids request parameter.
 */
package com.dalsaria.euthenia.provider.bll.ad;

import com.dalsaria.euthenia.provider.dal.model.entity.AdInfo;
import com.dalsaria.euthenia.util.function.Factory2;

/**
 * 广告id转化
 */
class AdIdMapper implements Factory2<AdInfo, Long> {
    final AdLoader loader;

    AdIdMapper(AdLoader loader) {
        this.loader = loader;
    }

    @Override
    public Long create(AdInfo ad) {
        return ad.getAdId();
    }
}
