package com.dalsaria.euthenia.provider.dao;

/**
 * AdStatDao, table transmit_record (reports not yet sent).
 */
public interface AdStatRepository extends Repository {
}
