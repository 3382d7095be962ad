/*
 * Gives BaseDao one table's name and converts entities to and from rows through AdEntityMapper. A
 * subclass then only names the table, the entity class and the key columns.
 */
package com.dalsaria.euthenia.provider.dao2;

import android.content.ContentValues;
import android.database.Cursor;

import com.dalsaria.euthenia.provider.dao.BaseDao;
import com.dalsaria.euthenia.provider.dal.db.mapper.AdEntityMapper;

/**
 * A table whose columns are its entity's fields (AdEntityMapper's names), keyed by the given columns.
 */
abstract class EntityDao extends BaseDao {

    private final String table;
    private final Class<?> type;
    private final String[] keys;

    /**
     * keys is varargs, so a key of two columns, such as adid with scope_package_name, fits as well
     * as a single id.
     */
    EntityDao(String table, Class<?> type, String... keys) {
        this.table = table;
        this.type = type;
        this.keys = keys;
    }

    @Override
    protected String getTableName() {
        return table;
    }

    @Override
    protected ContentValues toInsertValues(Object entity) {
        return AdEntityMapper.toValues(entity);
    }

    /**
     * Insert and update both write every mapped field of the entity.
     */
    @Override
    protected ContentValues toUpdateValues(Object entity) {
        return AdEntityMapper.toValues(entity);
    }

    @Override
    protected ContentValues toKeyValues(Object entity) {
        // Same mapper, limited to the key columns, so only those fields end up in the returned
        // values.
        return AdEntityMapper.toValues(entity, keys);
    }

    @Override
    protected Object mapCursor(Cursor cursor) {
        return AdEntityMapper.map(cursor, type);
    }
}
