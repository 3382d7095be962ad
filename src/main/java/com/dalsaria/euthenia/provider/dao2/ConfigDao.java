/*
 * Binds the generic entity table logic to monitor_record rows of MonitorRecord, with request_id as
 * the key column.
 */
package com.dalsaria.euthenia.provider.dao2;

import com.dalsaria.euthenia.provider.dal.db.entity.MonitorRecord;
import com.dalsaria.euthenia.provider.dao.ConfigRepository;

/**
 * Table "monitor_record": tracking URLs not yet fetched.
 */
public class ConfigDao extends EntityDao implements ConfigRepository {

    protected ConfigDao() {
        super("monitor_record", MonitorRecord.class, "request_id");
    }
}
