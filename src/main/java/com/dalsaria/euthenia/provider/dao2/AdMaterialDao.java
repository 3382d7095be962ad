package com.dalsaria.euthenia.provider.dao2;

import com.dalsaria.euthenia.provider.core.db.entity.AdMaterial;
import com.dalsaria.euthenia.provider.dao.AdMaterialRepository;

/**
 * Table "ad_material": the placements' tracking URLs.
 */
public class AdMaterialDao extends EntityDao implements AdMaterialRepository {

    protected AdMaterialDao() {
        super("ad_material", AdMaterial.class, "id");
    }

    @Override
    public void deleteByParentId(long placementId) {
        delete("placement_id = ?", new String[]{String.valueOf(placementId)});
    }

    @Override
    public void deleteByConfigId(long adid) {
        delete("adid = ?", new String[]{String.valueOf(adid)});
    }
}
