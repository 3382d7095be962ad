/*
 * Repository contract adding expired-ad deletion and a per-placement position lookup.
 */
package com.dalsaria.euthenia.provider.dao;

/**
 * AdvertisementDao, table advertisement.
 */
public interface AdvertisementRepository extends Repository {

    void deleteExpired();

    int getAdPosition(long placementId);
}
