/*
 * Generic row operations shared by every table interface here, typed with Object and a raw List so
 * each implementation chooses its entity class.
 */
package com.dalsaria.euthenia.provider.dao;

import java.util.List;

/**
 * What every table of the ad database offers (BaseDao).
 */
public interface Repository {

    void insert(Object entity);

    void insertList(List entityList);

    int update(Object entity);

    int updateList(List entityList);

    int delete(Object entity);

    /**
     * The where text uses ? placeholders, which take the args in order.
     */
    int delete(String where, String[] args);

    void replaceList(List entityList);

    void replace(Object entity);

    List queryList(String[] columns, String selection, String[] selectionArgs, String orderBy);

    Object queryFirst(String[] columns, String selection, String[] selectionArgs, String orderBy);
}
