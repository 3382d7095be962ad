package com.dalsaria.euthenia.provider.dao;

/**
 * MonitorRecordDao, table monitor_record (tracking URLs not yet fetched).
 */
public interface MonitorRecordRepository extends Repository {
}
