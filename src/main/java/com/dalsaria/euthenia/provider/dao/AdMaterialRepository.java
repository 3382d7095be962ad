package com.dalsaria.euthenia.provider.dao;

/**
 * AdMaterialDao, table ad_material (the placements' tracking URLs).
 */
public interface AdMaterialRepository extends Repository {

    void deleteByParentId(long placementId);

    void deleteByConfigId(long adid);
}
