/*
 * Creates and opens the one SQLite file, dalsaria_ad.db, that the DAOs share, and builds all eight
 * tables the first time the file is created. get ties the helper to the application context from
 * DalsariaAdManager and returns a writable handle, opening a new helper when that context changes.
 * The column names here must match the entities' fields in snake case, because AdEntityMapper
 * reads and writes rows by name.
 */
package com.dalsaria.euthenia.provider.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalsaria.euthenia.manager.DalsariaAdManager;

/**
 * The ad database and its tables. Columns the DAOs compare as numbers are INTEGER.
 */
final class AdDatabase extends SQLiteOpenHelper {

    /**
     * onCreate runs these only when the file is first created, and onUpgrade does nothing, so an
     * existing file keeps the tables it got at version 1. freq_control is keyed by adid and
     * scope_package_name together, which gives one counter row per ad and scope package.
     */
    private static final String[] TABLES = {
            "CREATE TABLE ad_placement (placement_id INTEGER PRIMARY KEY, adid INTEGER, freq_scope INTEGER,"
                    + " p_time INTEGER, from_package_name TEXT, scope_package_name TEXT, ad_key TEXT,"
                    + " app_icon_switch INTEGER, ad_sign TEXT, time_stamp INTEGER)",
            "CREATE TABLE advertisement (adid INTEGER PRIMARY KEY, ad_type INTEGER, clickable INTEGER,"
                    + " click_params TEXT, is_fullscreen INTEGER, open_date INTEGER, close_date INTEGER,"
                    + " seconds INTEGER, settlement INTEGER, skip_time INTEGER, is_show_ad INTEGER, url TEXT,"
                    + " ad_position INTEGER, ad_from INTEGER)",
            "CREATE TABLE ad_content (uuid TEXT PRIMARY KEY, adid INTEGER, ad_media_url TEXT, ad_type INTEGER,"
                    + " md5 TEXT, m3u8url TEXT, convermd5 TEXT, converurl TEXT, closetime INTEGER,"
                    + " materialbyte INTEGER, file_md5 TEXT)",
            "CREATE TABLE app_icon (from_package_name TEXT PRIMARY KEY, app_icon_url TEXT, app_icon_md5 TEXT)",
            "CREATE TABLE freq_control (adid INTEGER, scope_package_name TEXT, daily_freq INTEGER,"
                    + " daily_freq_time INTEGER, daily_freq_count INTEGER, total_freq INTEGER,"
                    + " total_freq_count INTEGER, interval INTEGER, PRIMARY KEY (adid, scope_package_name))",
            "CREATE TABLE ad_material (id INTEGER PRIMARY KEY, placement_id INTEGER, adid INTEGER,"
                    + " browse_track_url TEXT, click_track_url TEXT, mac_mode INTEGER)",
            "CREATE TABLE monitor_record (request_id TEXT PRIMARY KEY, adid INTEGER, package_name TEXT, url TEXT,"
                    + " retry_count INTEGER)",
            "CREATE TABLE transmit_record (id TEXT PRIMARY KEY, display_time INTEGER, filter_type INTEGER,"
                    + " package_name TEXT, plan_code TEXT, status INTEGER, browse_upload INTEGER, adid INTEGER,"
                    + " position INTEGER, plan_name TEXT, style INTEGER, mode INTEGER, interval INTEGER,"
                    + " daily_freq INTEGER, total_freq INTEGER, uuid TEXT, triggered INTEGER, duration INTEGER,"
                    + " ad_from INTEGER, freq_type INTEGER, ad_sign TEXT, ad_type INTEGER, validate TEXT)"
    };

    /**
     * Guarded by the class lock through the synchronized get.
     */
    private static AdDatabase instance;

    private final Context context;

    private AdDatabase(Context context) {
        super(context, "dalsaria_ad.db", null, 1);
        this.context = context;
    }

    /**
     * The database of the SDK's current context (DalsariaAdManager.init).
     */
    static synchronized SQLiteDatabase get() {
        Context context = DalsariaAdManager.getInstance().getApplicationContext();
        // Contexts are compared by reference: a different context object closes the old helper and
        // opens the file again.
        if (instance == null || instance.context != context) {
            if (instance != null) {
                // Closing the helper closes the database it opened, so handles returned earlier by
                // get are closed with it.
                instance.close();
            }
            instance = new AdDatabase(context);
        }
        // After the first call, getWritableDatabase returns the helper's cached open database; on
        // first use it creates the file and runs onCreate.
        return instance.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String table : TABLES) {
            // SQLiteOpenHelper runs onCreate inside a transaction, so a failing statement leaves
            // no partial schema.
            db.execSQL(table);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
