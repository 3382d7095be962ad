/*
 * Opens the app's SQLite database and defines its schema. The constructor opens it for writing at
 * once, so the framework runs onCreate or onUpgrade before the constructor returns. onCreate
 * builds eight tables with CREATE TABLE IF NOT EXISTS statements assembled in one reused buffer.
 * onUpgrade ignores the version numbers, drops four of the tables and calls onCreate again, so
 * those four come back empty and the other four keep their rows and their old layout.
 */
package com.dallelix.live.tv.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

public class DBHelper extends SQLiteOpenHelper {

    /**
     * Construction does disk work on the calling thread: getWritableDatabase creates or upgrades
     * the file. From API 11, write-ahead logging lets readers run while a write is in progress;
     * below that, nothing is opened until the first database request.
     */
    public DBHelper(Context context) {
        super(context, DBConstants.DB_NAME, null, DBConstants.DB_VERSION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            SQLiteDatabase db = getWritableDatabase();
            db.enableWriteAheadLogging();
        }
    }

    /**
     * Called when the file has no schema yet, and again by onUpgrade; IF NOT EXISTS lets the
     * second call skip tables that survived the drop instead of failing.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // One buffer serves every statement; setLength(0) clears it before the next one is built.
        StringBuffer sql = new StringBuffer();
        // The finished statement reads "CREATE TABLE IF NOT EXISTS channels (_id INTEGER PRIMARY
        // KEY,id TEXT UNIQUE,epg_id TEXT,...,isabroadtry INTEGER);".
        sql.append("CREATE TABLE IF NOT EXISTS").append(" ");
        sql.append(DBConstants.TAB_NAME_CHANNELS).append(" ").append("(");
        sql.append("_id").append(" ").append(DBConstants.COLUMN_TYPE_KEY).append(",");
        // UNIQUE makes a second row with the same id break the constraint, so an insert has to
        // replace or skip it.
        sql.append("id").append(" ").append(DBConstants.COLUMN_TYPE_TEXT).append(" UNIQUE,");
        sql.append("epg_id").append(" ").append(DBConstants.COLUMN_TYPE_TEXT).append(",");
        sql.append("title").append(" ").append(DBConstants.COLUMN_TYPE_TEXT).append(",");
        sql.append("urls").append(" ").append(DBConstants.COLUMN_TYPE_TEXT).append(",");
        sql.append("syurls").append(" ").append(DBConstants.COLUMN_TYPE_TEXT).append(",");
        sql.append("num").append(" ").append(DBConstants.COLUMN_TYPE_INTEGER).append(",");
        sql.append("province").append(" ").append(DBConstants.COLUMN_TYPE_TEXT).append(",");
        sql.append("ctype").append(" ").append(DBConstants.COLUMN_TYPE_INTEGER).append(",");
        sql.append("orderno").append(" ").append(DBConstants.COLUMN_TYPE_INTEGER).append(",");
        sql.append("ct").append(" ").append(DBConstants.COLUMN_TYPE_TEXT).append(",");
        sql.append("isVip").append(" ").append(DBConstants.COLUMN_TYPE_INTEGER).append(",");
        // The last column has no trailing comma; adding a column after it means adding a comma
        // here.
        sql.append("isabroadtry").append(" ").append(DBConstants.COLUMN_TYPE_INTEGER);
        sql.append(")").append(";");
        db.execSQL(sql.toString());

        sql.setLength(0);
        sql.append("CREATE TABLE IF NOT EXISTS").append(" ");
        sql.append(DBConstants.TAB_NAME_CATEGOTY).append(" ").append("(");
        sql.append("_id").append(" ").append(DBConstants.COLUMN_TYPE_KEY).append(",");
        sql.append("isfixed").append(" ").append(DBConstants.COLUMN_TYPE_INTEGER).append(",");
        // keyword is INTEGER here and is also the UNIQUE key of categotymanager below.
        sql.append("keyword").append(" ").append(DBConstants.COLUMN_TYPE_INTEGER).append(",");
        sql.append("orderno").append(" ").append(DBConstants.COLUMN_TYPE_INTEGER).append(",");
        sql.append("ptype").append(" ").append(DBConstants.COLUMN_TYPE_INTEGER).append(",");
        sql.append("title").append(" ").append(DBConstants.COLUMN_TYPE_TEXT).append(",");
        sql.append("image").append(" ").append(DBConstants.COLUMN_TYPE_TEXT);
        sql.append(")").append(";");
        db.execSQL(sql.toString());

        sql.setLength(0);
        sql.append("CREATE TABLE IF NOT EXISTS").append(" ");
        sql.append(DBConstants.TAB_NAME_SHOPCHANNELS).append(" ").append("(");
        sql.append("_id").append(" ").append(DBConstants.COLUMN_TYPE_KEY).append(",");
        // This id is neither unique nor a key, so duplicate ids are allowed.
        sql.append("id").append(" ").append(DBConstants.COLUMN_TYPE_INTEGER).append(",");
        sql.append("streamUrl").append(" ").append(DBConstants.COLUMN_TYPE_TEXT).append(",");
        sql.append("imgUrl").append(" ").append(DBConstants.COLUMN_TYPE_TEXT).append(",");
        sql.append("saleUrl").append(" ").append(DBConstants.COLUMN_TYPE_TEXT);
        sql.append(")").append(";");
        db.execSQL(sql.toString());

        sql.setLength(0);
        sql.append("CREATE TABLE IF NOT EXISTS").append(" ");
        sql.append(DBConstants.TAB_NAME_FAVORITE).append(" ").append("(");
        // _id is plain INTEGER rather than the key type, and the table has no constraints, so
        // identical favourite rows can be stored twice.
        sql.append("_id").append(" ").append(DBConstants.COLUMN_TYPE_INTEGER).append(",");
        sql.append("id").append(" ").append(DBConstants.COLUMN_TYPE_TEXT).append(",");
        sql.append("title").append(" ").append(DBConstants.COLUMN_TYPE_TEXT);
        sql.append(")").append(";");
        db.execSQL(sql.toString());

        sql.setLength(0);
        sql.append("CREATE TABLE IF NOT EXISTS").append(" ");
        sql.append(DBConstants.TAB_NAME_RECORD).append(" ").append("(");
        // There is no _id column; the UNIQUE id keeps at most one url per id.
        sql.append("id").append(" ").append(DBConstants.COLUMN_TYPE_TEXT).append(" UNIQUE,");
        sql.append("url").append(" ").append(DBConstants.COLUMN_TYPE_TEXT);
        sql.append(")").append(";");
        db.execSQL(sql.toString());

        sql.setLength(0);
        sql.append("CREATE TABLE IF NOT EXISTS").append(" ");
        sql.append(DBConstants.TAB_NAME_CATEGOTY_MANAGER).append(" ").append("(");
        // A UNIQUE keyword gives at most one isclosed flag per category keyword.
        sql.append("keyword").append(" ").append(DBConstants.COLUMN_TYPE_INTEGER).append(" UNIQUE,");
        sql.append("isclosed").append(" ").append(DBConstants.COLUMN_TYPE_INTEGER);
        sql.append(")").append(";");
        db.execSQL(sql.toString());

        sql.setLength(0);
        sql.append("CREATE TABLE IF NOT EXISTS").append(" ");
        // Same columns and constraints as channels, one for one.
        sql.append(DBConstants.TAB_NAME_CUSTOM).append(" ").append("(");
        sql.append("_id").append(" ").append(DBConstants.COLUMN_TYPE_KEY).append(",");
        sql.append("id").append(" ").append(DBConstants.COLUMN_TYPE_TEXT).append(" UNIQUE,");
        sql.append("epg_id").append(" ").append(DBConstants.COLUMN_TYPE_TEXT).append(",");
        sql.append("title").append(" ").append(DBConstants.COLUMN_TYPE_TEXT).append(",");
        sql.append("urls").append(" ").append(DBConstants.COLUMN_TYPE_TEXT).append(",");
        sql.append("syurls").append(" ").append(DBConstants.COLUMN_TYPE_TEXT).append(",");
        sql.append("num").append(" ").append(DBConstants.COLUMN_TYPE_INTEGER).append(",");
        sql.append("province").append(" ").append(DBConstants.COLUMN_TYPE_TEXT).append(",");
        sql.append("ctype").append(" ").append(DBConstants.COLUMN_TYPE_INTEGER).append(",");
        sql.append("orderno").append(" ").append(DBConstants.COLUMN_TYPE_INTEGER).append(",");
        sql.append("ct").append(" ").append(DBConstants.COLUMN_TYPE_TEXT).append(",");
        sql.append("isVip").append(" ").append(DBConstants.COLUMN_TYPE_INTEGER).append(",");
        sql.append("isabroadtry").append(" ").append(DBConstants.COLUMN_TYPE_INTEGER);
        sql.append(")").append(";");
        db.execSQL(sql.toString());

        sql.setLength(0);
        sql.append("CREATE TABLE IF NOT EXISTS").append(" ");
        sql.append(DBConstants.TAB_NAME_APPOINTMENT).append(" ").append("(");
        // No key or UNIQUE constraint, so the same appointment can be stored more than once;
        // showtime is TEXT while starttime is INTEGER.
        sql.append("id").append(" ").append(DBConstants.COLUMN_TYPE_TEXT).append(",");
        sql.append("name").append(" ").append(DBConstants.COLUMN_TYPE_TEXT).append(",");
        sql.append("showtime").append(" ").append(DBConstants.COLUMN_TYPE_TEXT).append(",");
        sql.append("starttime").append(" ").append(DBConstants.COLUMN_TYPE_INTEGER);
        sql.append(")").append(";");
        db.execSQL(sql.toString());

        sql.setLength(0);
    }

    /**
     * Runs whenever the stored version is below DB_VERSION, whatever the gap, for example 26 to 27
     * or 1 to 27. Rows in categoty, channels, record and custom are lost. favorite, shopchannels,
     * categotymanager and appointment are not dropped. A lower DB_VERSION than the stored one goes
     * to SQLiteOpenHelper's default onDowngrade, which throws.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        StringBuffer sql = new StringBuffer();
        sql.append("DROP TABLE IF EXISTS").append(" ").append(DBConstants.TAB_NAME_CATEGOTY);
        db.execSQL(sql.toString());

        sql.setLength(0);
        sql.append("DROP TABLE IF EXISTS").append(" ").append(DBConstants.TAB_NAME_CHANNELS);
        db.execSQL(sql.toString());

        sql.setLength(0);
        sql.append("DROP TABLE IF EXISTS").append(" ").append(DBConstants.TAB_NAME_RECORD);
        db.execSQL(sql.toString());

        sql.setLength(0);
        sql.append("DROP TABLE IF EXISTS").append(" ").append(DBConstants.TAB_NAME_CUSTOM);
        db.execSQL(sql.toString());

        // The tables that were not dropped are skipped by IF NOT EXISTS, so column changes to them
        // in onCreate never reach databases that already exist.
        onCreate(db);
    }
}
