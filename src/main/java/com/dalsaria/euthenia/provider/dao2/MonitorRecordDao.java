package com.dalsaria.euthenia.provider.dao2;

import com.dalsaria.euthenia.provider.dal.db.entity.MonitorRecord;
import com.dalsaria.euthenia.provider.dao.MonitorRecordRepository;

/**
 * Table "monitor_record": tracking URLs not yet fetched.
 */
public class MonitorRecordDao extends EntityDao implements MonitorRecordRepository {

    protected MonitorRecordDao() {
        super("monitor_record", MonitorRecord.class, "request_id");
    }
}
