/*
 * Binds the generic entity table logic to transmit_record rows of TransmitRecord, with id as the
 * key column.
 */
package com.dalsaria.euthenia.provider.dao2;

import com.dalsaria.euthenia.provider.dal.db.entity.TransmitRecord;
import com.dalsaria.euthenia.provider.dao.AdStatRepository;

/**
 * Table "transmit_record": show/hide reports not yet sent.
 */
public class AdStatDao extends EntityDao implements AdStatRepository {

    protected AdStatDao() {
        super("transmit_record", TransmitRecord.class, "id");
    }
}
