/*
 * Adds to the shared table operations a delete of one advertisement's rules.
 */
package com.dalsaria.euthenia.provider.dao;

/**
 * FreqControlDao, table freq_control.
 */
public interface FreqControlRepository extends Repository {

    void deleteByAdid(Long adid);
}
