/*
 * Binds the entity table logic to freq_control rows of AdFreqControl, with a two-column key of
 * adid and scope_package_name.
 */
package com.dalsaria.euthenia.provider.dao2;

import com.dalsaria.euthenia.provider.core.db.entity.AdFreqControl;
import com.dalsaria.euthenia.provider.dao.FreqControlRepository;

/**
 * Table "freq_control": the frequency rules, keyed by adid and scope package.
 */
public class FreqControlDao extends EntityDao implements FreqControlRepository {

    protected FreqControlDao() {
        super("freq_control", AdFreqControl.class, "adid", "scope_package_name");
    }

    /**
     * Drops the rules of an advertisement that has closed.
     */
    @Override
    public void deleteByAdid(Long adid) {
        // Removes every rule row with that adid, whatever its package; a null adid becomes the
        // text "null".
        delete("adid = ?", new String[]{String.valueOf(adid)});
    }
}
