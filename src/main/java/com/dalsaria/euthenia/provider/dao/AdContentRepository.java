/*
 * Declares ad_content operations beyond Repository: deleting one ad's media rows and storing a
 * file's md5 by the row's uuid.
 */
package com.dalsaria.euthenia.provider.dao;

/**
 * AdContentDao, table ad_content.
 */
public interface AdContentRepository extends Repository {

    void deleteByAdid(long adid);

    void updateFileMd5(String uuid, String md5);
}
