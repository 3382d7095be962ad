package com.dalsaria.euthenia.provider.dao;

/**
 * MaterialDao, the tracking URLs as AdMaterialDao keeps them.
 */
public interface MaterialRepository extends Repository {
}
