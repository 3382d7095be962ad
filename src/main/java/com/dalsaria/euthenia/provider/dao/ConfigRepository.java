package com.dalsaria.euthenia.provider.dao;

/**
 * ConfigDao, table monitor_record (tracking URLs not yet fetched).
 */
public interface ConfigRepository extends Repository {
}
