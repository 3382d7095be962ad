/*
 * Database name, schema version and table and column-type strings used by DBHelper to build its
 * schema.
 */
package com.dallelix.live.tv.data;

public class DBConstants {

    public static final String DB_NAME = "liveDB";
    /**
     * DBHelper passes this to SQLiteOpenHelper; an installed database with a lower stored version
     * triggers onUpgrade, which drops and rebuilds four tables.
     */
    public static final int DB_VERSION = 27;

    /**
     * In SQLite a column declared INTEGER PRIMARY KEY becomes an alias for the rowid, so it is
     * filled automatically when left out of an insert.
     */
    public static final String COLUMN_TYPE_KEY = "INTEGER PRIMARY KEY";
    public static final String COLUMN_TYPE_INTEGER = "INTEGER";
    public static final String COLUMN_TYPE_TEXT = "TEXT";

    public static final String TAB_NAME_CHANNELS = "channels";
    /**
     * Table names are used as spelled; changing one makes onCreate add a new empty table and
     * leaves the old one behind.
     */
    public static final String TAB_NAME_CATEGOTY = "categoty";
    public static final String TAB_NAME_SHOPCHANNELS = "shopchannels";
    public static final String TAB_NAME_FAVORITE = "favorite";
    public static final String TAB_NAME_RECORD = "record";
    public static final String TAB_NAME_CATEGOTY_MANAGER = "categotymanager";
    public static final String TAB_NAME_CUSTOM = "custom";
    public static final String TAB_NAME_APPOINTMENT = "appointment";

}
