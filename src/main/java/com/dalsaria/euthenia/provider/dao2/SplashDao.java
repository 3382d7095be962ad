/*
 * Binds the entity table logic to ad_material rows of AdMaterial, keyed by id, and adds deletes by
 * placement or by ad.
 */
package com.dalsaria.euthenia.provider.dao2;

import com.dalsaria.euthenia.provider.core.db.entity.AdMaterial;
import com.dalsaria.euthenia.provider.dao.SplashRepository;

/**
 * Table "ad_material": the placements' tracking URLs.
 */
public class SplashDao extends EntityDao implements SplashRepository {

    protected SplashDao() {
        super("ad_material", AdMaterial.class, "id");
    }

    @Override
    public void deleteByParentId(long placementId) {
        // Removes all materials of one placement; the id goes in as a bound argument, not spliced
        // into the SQL text.
        delete("placement_id = ?", new String[]{String.valueOf(placementId)});
    }

    @Override
    public void deleteByConfigId(long adid) {
        delete("adid = ?", new String[]{String.valueOf(adid)});
    }
}
