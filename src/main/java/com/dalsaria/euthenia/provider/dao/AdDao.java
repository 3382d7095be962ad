/*
 * Declares ad_placement operations beyond Repository: querying by position, saving timestamps, and
 * deleting by one key or several.
 */
package com.dalsaria.euthenia.provider.dao;

import com.dalsaria.euthenia.provider.bll.entry.AdPosition;
import com.dalsaria.euthenia.provider.dal.model.entity.AdInfo;

import java.util.List;

/**
 * AdPlacementDao, table ad_placement.
 */
public interface AdDao extends Repository {

    List<AdInfo> queryByPosition(AdPosition position);

    void saveTimeStamps(List<AdInfo> adInfos);

    int deleteById(Long key);

    int deleteByIds(Long[] keys);
}
