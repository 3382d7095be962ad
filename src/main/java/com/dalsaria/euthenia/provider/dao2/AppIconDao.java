/*
 * Stores app icon rows in app_icon, addressed by from_package_name, and maps them to AppIcon.
 * Insert writes the current app's package taken from DalsariaAdManager, and updates change only
 * the icon url and md5. The key comes from the entity's own from_package_name.
 */
package com.dalsaria.euthenia.provider.dao2;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.provider.dao.AppIconRepository;
import com.dalsaria.euthenia.provider.dao.BaseDao;
import com.dalsaria.euthenia.provider.dal.model.entity.AppIcon;
import com.dalsaria.euthenia.provider.dal.db.mapper.AdEntityMapper;

public class AppIconDao extends BaseDao implements AppIconRepository {

    @NonNull
    @Override
    protected String getTableName() {
        return "app_icon";
    }

    @NonNull
    @Override
    protected ContentValues toInsertValues(Object entity) {
        // On insert, from_package_name comes from DalsariaAdManager's current package, not from the
        // entity.
        return toValuesWithPackage((AppIcon) entity);
    }

    @NonNull
    @Override
    protected ContentValues toUpdateValues(Object entity) {
        return toValues((AppIcon) entity);
    }

    @Nullable
    @Override
    protected ContentValues toKeyValues(Object entity) {
        return toPackageValues((AppIcon) entity);
    }

    protected AppIcon readEntity(Cursor cursor) {
        return AdEntityMapper.mapAppIcon(cursor);
    }

    @Override
    protected Object mapCursor(Cursor cursor) {
        return readEntity(cursor);
    }

    /**
     * Update values leave from_package_name out, so an update keeps the row's package.
     */
    @NonNull
    protected ContentValues toValues(AppIcon entity) {
        ContentValues values = new ContentValues();
        values.put("app_icon_url", entity.getUrl());
        values.put("app_icon_md5", entity.getMd5());
        return values;
    }

    @NonNull
    protected ContentValues toValuesWithPackage(AppIcon entity) {
        ContentValues values = new ContentValues();
        values.put("app_icon_url", entity.getUrl());
        values.put("app_icon_md5", entity.getMd5());
        values.put("from_package_name", DalsariaAdManager.getInstance().getPackageName());
        return values;
    }

    /**
     * The key uses the entity's stored from_package_name, not DalsariaAdManager's current package
     * as insert does.
     */
    @Nullable
    protected ContentValues toPackageValues(AppIcon entity) {
        ContentValues values = new ContentValues();
        values.put("from_package_name", entity.getFromPackageName());
        return values;
    }
}
