/*
 * Table operations plus two bulk deletes, one by parent placement id and one by ad id.
 */
package com.dalsaria.euthenia.provider.dao;

/**
 * SplashDao, table ad_material (the placements' tracking URLs).
 */
public interface SplashRepository extends Repository {

    void deleteByParentId(long placementId);

    void deleteByConfigId(long adid);
}
