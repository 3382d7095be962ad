/*
 * Implements the shared table operations once for every DAO. A subclass names its table, turns
 * entities into values and turns rows into entities, and each method here builds SQL from those
 * pieces. Key columns become a WHERE clause with one ? per column plus the matching string
 * arguments, so update and delete touch only rows that share the entity's key. Every call fetches
 * the database from AdDatabase.get, so no handle is kept between calls.
 */
package com.dalsaria.euthenia.provider.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalsaria.euthenia.util.function.Task;

import java.util.ArrayList;
import java.util.List;

/**
 * One table of the ad database. Subclasses name the table, give an entity's values (for insert, update and
 * its key) and read an entity from a row.
 */
public abstract class BaseDao implements Repository {

    protected abstract String getTableName();

    protected abstract ContentValues toInsertValues(Object entity);

    protected abstract ContentValues toUpdateValues(Object entity);

    protected abstract ContentValues toKeyValues(Object entity);

    protected abstract Object mapCursor(Cursor cursor);

    private SQLiteDatabase db() {
        return AdDatabase.get();
    }

    /**
     * Joins each key column as column = ?; for example, adid and scope_package_name give "adid = ?
     * AND scope_package_name = ?". An empty key gives an empty string, which SQLiteDatabase treats
     * as no WHERE clause, matching every row.
     */
    private static String where(ContentValues key) {
        StringBuilder where = new StringBuilder();
        for (String column : key.keySet()) {
            where.append(where.length() > 0 ? " AND " : "").append(column).append(" = ?");
        }
        return where.toString();
    }

    /**
     * Walks keySet of the same ContentValues as where does, so each ? gets its own column's value;
     * the values go as text, which INTEGER columns compare numerically by affinity.
     */
    private static String[] args(ContentValues key) {
        List<String> args = new ArrayList<>();
        for (String column : key.keySet()) {
            args.add(key.getAsString(column));
        }
        return args.toArray(new String[0]);
    }

    @Override
    public void insert(Object entity) {
        // CONFLICT_REPLACE makes an insert with an existing primary key replace that row instead
        // of failing.
        db().insertWithOnConflict(getTableName(), null, toInsertValues(entity), SQLiteDatabase.CONFLICT_REPLACE);
    }

    @Override
    public void insertList(List entityList) {
        for (Object entity : entityList) {
            insert(entity);
        }
    }

    public void insertAll(Object[] entities) {
        for (Object entity : entities) {
            insert(entity);
        }
    }

    @Override
    public int update(Object entity) {
        ContentValues key = toKeyValues(entity);
        // Returns the number of rows changed; 0 means no row had the entity's key.
        return updateTable(getTableName(), toUpdateValues(entity), where(key), args(key));
    }

    @Override
    public int updateList(List entityList) {
        int count = 0;
        for (Object entity : entityList) {
            count += update(entity);
        }
        return count;
    }

    @Override
    public int delete(Object entity) {
        ContentValues key = toKeyValues(entity);
        return delete(where(key), args(key));
    }

    @Override
    public int delete(String where, String[] args) {
        return db().delete(getTableName(), where, args);
    }

    /**
     * Writes the entities anew: each one's row is deleted by its key, then the entity is inserted.
     */
    @Override
    public void replaceList(List entityList) {
        for (Object entity : entityList) {
            replace(entity);
        }
    }

    /**
     * Writes the entity anew: its row is deleted by its key, then the entity is inserted.
     */
    @Override
    public void replace(Object entity) {
        delete(entity);
        insert(entity);
    }

    @Override
    public List queryList(String[] columns, String selection, String[] selectionArgs, String orderBy) {
        return query(columns, selection, selectionArgs, orderBy, null);
    }

    @Override
    public Object queryFirst(String[] columns, String selection, String[] selectionArgs, String orderBy) {
        // Asks SQLite for at most one row, so orderBy decides which row is returned; an empty
        // result gives null.
        List list = query(columns, selection, selectionArgs, orderBy, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    private ArrayList<Object> query(String[] columns, String selection, String[] selectionArgs, String orderBy, String limit) {
        ArrayList<Object> list = new ArrayList<>();
        // try-with-resources closes the cursor even if mapCursor throws.
        try (Cursor cursor = db().query(getTableName(), columns, selection, selectionArgs, null, null, orderBy, limit)) {
            // The cursor starts before the first row, so the loop reads every row and ends at once
            // on an empty result.
            while (cursor.moveToNext()) {
                list.add(mapCursor(cursor));
            }
        }
        return list;
    }

    protected int updateTable(String table, ContentValues values, String where, String[] args) {
        return db().update(table, values, where, args);
    }

    protected Cursor rawQuery(String sql, String[] args) {
        return db().rawQuery(sql, args);
    }

    /**
     * Work done on this thread inside task joins the transaction; it commits only if call returns
     * normally, and if call throws, setTransactionSuccessful is skipped and endTransaction rolls
     * it all back.
     */
    protected <T> T callInTransaction(Task<T> task) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            T result = task.call();
            db.setTransactionSuccessful();
            return result;
        } finally {
            db.endTransaction();
        }
    }
}
