package com.dalsaria.euthenia.provider.dao;

/**
 * AdCacheDao, the placements as AdPlacementDao keeps them.
 */
public interface AdCacheRepository extends Repository {
}
