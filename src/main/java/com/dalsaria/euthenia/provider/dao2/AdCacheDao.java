package com.dalsaria.euthenia.provider.dao2;

import com.dalsaria.euthenia.provider.dao.AdCacheRepository;

/**
 * The cached placements, as AdPlacementDao keeps them.
 */
public class AdCacheDao extends AdPlacementDao implements AdCacheRepository {
}
