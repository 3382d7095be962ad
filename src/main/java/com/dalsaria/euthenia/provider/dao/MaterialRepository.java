package com.dalsaria.euthenia.provider.dao;

/**
 * MaterialDao, the tracking URLs as SplashDao keeps them.
 */
public interface MaterialRepository extends Repository {
}
