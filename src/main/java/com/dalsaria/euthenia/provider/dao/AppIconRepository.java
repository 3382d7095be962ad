package com.dalsaria.euthenia.provider.dao;

/**
 * AppIconDao, table app_icon.
 */
public interface AppIconRepository extends Repository {
}
