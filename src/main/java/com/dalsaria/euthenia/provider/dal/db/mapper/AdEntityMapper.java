/*
 * Converts between the ad entity classes, SQLite rows and ad server JSON through one shared Gson
 * whose naming policy turns field names into snake case. Reading a row goes from cursor to
 * JsonObject to entity. Writing goes from entity to JSON tree to ContentValues. Both directions
 * rely on the column names matching the snake-case field names. It also holds small shared
 * helpers: closing a cursor, logging a warning and the per-install id.
 */
package com.dalsaria.euthenia.provider.dal.db.mapper;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;

import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.provider.dal.model.entity.AdConfig;
import com.dalsaria.euthenia.provider.dal.model.entity.AdContent;
import com.dalsaria.euthenia.provider.dal.model.entity.AdInfo;
import com.dalsaria.euthenia.provider.dal.model.entity.AppIcon;
import com.dalsaria.euthenia.util.log.Logger;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Maps the ad entities to and from database rows and the ad server's JSON. Both use the same names: the
 * column names, which are the entities' field names in snake case.
 */
public final class AdEntityMapper {

    private static final String TAG = AdEntityMapper.class.getSimpleName();
    /**
     * LOWER_CASE_WITH_UNDERSCORES maps adMediaUrl to ad_media_url and pTime to p_time, which lets
     * each field meet its column without annotations.
     */
    private static final Gson GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            // Bitmaps (an app's icon) are loaded by the SDK, not sent or stored.
            .setExclusionStrategies(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes field) {
                    // Any field declared as Bitmap is skipped both when writing and when reading,
                    // so after map or fromJson it keeps whatever the constructor left in it.
                    return field.getDeclaredClass() == Bitmap.class;
                }

                @Override
                public boolean shouldSkipClass(Class<?> type) {
                    return false;
                }
            }).create();

    private AdEntityMapper() {
    }

    public static AdInfo mapAdPlacement(Cursor cursor) {
        return map(cursor, AdInfo.class);
    }

    public static AdConfig mapAdvertisement(Cursor cursor) {
        return map(cursor, AdConfig.class);
    }

    public static AdContent mapAdContent(Cursor cursor) {
        return map(cursor, AdContent.class);
    }

    public static AppIcon mapAppIcon(Cursor cursor) {
        return map(cursor, AppIcon.class);
    }

    /**
     * The cursor's current row as an entity.
     */
    public static <T> T map(Cursor cursor, Class<T> type) {
        // Each column becomes a JSON property under its own name, so Gson ignores a column whose
        // name matches no field under the naming policy.
        JsonObject row = new JsonObject();
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            // NULL and BLOB columns fall to default and are left out, so the matching field keeps
            // its constructor value.
            switch (cursor.getType(i)) {
                case Cursor.FIELD_TYPE_INTEGER:
                    // INTEGER columns are read as long and Gson narrows them to the field's type,
                    // for example 1 into an Integer clickable.
                    row.addProperty(cursor.getColumnName(i), cursor.getLong(i));
                    break;
                case Cursor.FIELD_TYPE_FLOAT:
                    row.addProperty(cursor.getColumnName(i), cursor.getDouble(i));
                    break;
                case Cursor.FIELD_TYPE_STRING:
                    row.addProperty(cursor.getColumnName(i), cursor.getString(i));
                    break;
                default:
                    break;
            }
        }
        return GSON.fromJson(row, type);
    }

    /**
     * The entity's non-null fields as column values; with columns given, only those.
     */
    public static ContentValues toValues(Object entity, String... columns) {
        ContentValues values = new ContentValues();
        // An empty columns array means every field is wanted.
        List<String> wanted = Arrays.asList(columns);
        // Gson leaves null fields out of the tree by default, so unset fields produce no column
        // and an update through these values leaves those columns unchanged.
        for (Map.Entry<String, JsonElement> field : GSON.toJsonTree(entity).getAsJsonObject().entrySet()) {
            // Only primitives are written, so nested objects and lists such as contents or appInfo
            // are skipped.
            if ((wanted.isEmpty() || wanted.contains(field.getKey())) && field.getValue().isJsonPrimitive()) {
                JsonPrimitive value = field.getValue().getAsJsonPrimitive();
                // Numbers go in as long to suit the INTEGER columns; strings and booleans go in as
                // text through getAsString.
                if (value.isNumber()) {
                    values.put(field.getKey(), value.getAsLong());
                } else {
                    values.put(field.getKey(), value.getAsString());
                }
            }
        }
        return values;
    }

    /**
     * An entity, or a list of them (type from listOf), from the ad server's JSON text.
     */
    public static <T> T fromJson(String json, Type type) {
        // The Type decides the result: a Class gives one entity, and listOf(AdConfig.class) gives
        // a List<AdConfig>. A mismatch with T surfaces as a ClassCastException where the caller
        // uses the result.
        return GSON.fromJson(json, type);
    }

    public static Type listOf(Class<?> type) {
        return TypeToken.getParameterized(List.class, type).getType();
    }

    public static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    public static void log(String message) {
        Logger.warn(TAG, message);
    }

    /**
     * This install's id, made once and kept.
     */
    public static synchronized String getUuid() {
        // synchronized so that two first calls cannot both find no id and each store a different
        // one; the id lives in the private preferences file dalsaria_ad under key uuid.
        SharedPreferences preferences = DalsariaAdManager.getInstance().getApplicationContext()
                .getSharedPreferences("dalsaria_ad", Context.MODE_PRIVATE);
        String uuid = preferences.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            preferences.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }
}
