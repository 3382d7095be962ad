/*
 * Stores ad broadcast plans in the advertisement table, keyed by adid, and maps rows to AdConfig.
 * Inserts write adid plus every plan column, while updates write the plan columns without adid.
 * deleteExpired drops plans whose close_date has passed. getAdPosition finds a placement's ad
 * position by joining ad_placement to advertisement, and falls back to the splash position
 * whenever no answer can be read.
 */
package com.dalsaria.euthenia.provider.dao2;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dalsaria.euthenia.provider.bll.entry.AdPosition;
import com.dalsaria.euthenia.provider.dao.AdvertisementRepository;
import com.dalsaria.euthenia.provider.dao.BaseDao;
import com.dalsaria.euthenia.provider.dal.model.entity.AdConfig;
import com.dalsaria.euthenia.provider.dal.db.mapper.AdEntityMapper;
import com.dalsaria.euthenia.util.log.Logger;

/**
 * 广告播出计划
 */
public class AdvertisementDao extends BaseDao implements AdvertisementRepository {

    private static final String TAG = AdvertisementDao.class.getSimpleName();

    /**
     * Protected, so instances come from DaoHolder in this package or from subclasses.
     */
    protected AdvertisementDao() {

    }

    @NonNull
    @Override
    protected String getTableName() {
        return "advertisement";
    }

    @NonNull
    @Override
    protected ContentValues toInsertValues(Object entity) {
        return toValuesWithAdid((AdConfig) entity);
    }

    @NonNull
    @Override
    protected ContentValues toUpdateValues(Object entity) {
        return toValues((AdConfig) entity);
    }

    @Nullable
    @Override
    protected ContentValues toKeyValues(Object entity) {
        return toAdidValues((AdConfig) entity);
    }

    protected AdConfig readEntity(Cursor cursor) {
        return AdEntityMapper.mapAdvertisement(cursor);
    }

    @Override
    protected Object mapCursor(Cursor cursor) {
        return readEntity(cursor);
    }

    /**
     * The current time is concatenated into the where clause, so no selection args are passed. A
     * row whose close_date equals now is kept, and a failure is logged while the method returns
     * normally.
     */
    @Override
    public void deleteExpired() {
        String where = "close_date < " + System.currentTimeMillis();
        try {
            delete(where, null);
        } catch (Throwable throwable) {
            Logger.error(TAG, throwable);
        }
    }

    /**
     * Reads only the first joined row for the placement. The result falls back to the id of
     * AdPosition.SPLASH when there is no cursor, no row, a null mapped AdConfig, or any exception,
     * which is logged. Try-with-resources closes the cursor on every path and skips the close when
     * rawQuery returned null. Example: placement 12 joined to an ad whose mapped position id is 3
     * returns 3, and a placement with no row returns the splash id.
     */
    @Override
    public int getAdPosition(long placementId) {
        String sql = "select ad.* \n" +
                "from ad_placement as ap \n" +
                "left join advertisement as ad \n" +
                "on \n        ad.adid = ap.adid \n" +
                "where \n" +
                "    ap.placement_id = ?";
        String[] selectionArgs = {String.valueOf(placementId)};
        try (Cursor cursor = rawQuery(sql, selectionArgs)) {
            if (cursor != null && cursor.moveToFirst()) {
                AdConfig adConfig = AdEntityMapper.mapAdvertisement(cursor);
                if (adConfig != null) {
                    return adConfig.getPositionId();
                } else {
                    return AdPosition.SPLASH.getId();
                }
            }
        } catch (Throwable throwable) {
            Logger.error(TAG, throwable);
        }
        return AdPosition.SPLASH.getId();
    }

    /**
     * Update values are the plan columns without adid, so updates never change the key. getJumpUrl
     * goes into the url column and getPositionId into ad_position, the value getAdPosition reads
     * back.
     */
    @NonNull
    protected ContentValues toValues(AdConfig entity) {
        ContentValues values = new ContentValues();
        values.put("ad_type", entity.getType());
        values.put("clickable", entity.getClickable());
        values.put("click_params", entity.getClickParams());
        values.put("is_fullscreen", entity.getIsFullscreen());
        values.put("open_date", entity.getOpenDate());
        values.put("close_date", entity.getCloseDate());
        values.put("seconds", entity.getSeconds());
        values.put("settlement", entity.getSettlement());
        values.put("skip_time", entity.getSkipTime());
        values.put("is_show_ad", entity.getIsShowAd());
        values.put("url", entity.getJumpUrl());
        values.put("ad_position", entity.getPositionId());
        values.put("ad_from", entity.getAdFrom());
        return values;
    }

    /**
     * Insert values are the same columns plus adid taken from getId, the key that toAdidValues
     * also uses.
     */
    @NonNull
    protected ContentValues toValuesWithAdid(AdConfig entity) {
        ContentValues values = new ContentValues();
        values.put("adid", entity.getId());
        values.put("ad_type", entity.getType());
        values.put("clickable", entity.getClickable());
        values.put("click_params", entity.getClickParams());
        values.put("is_fullscreen", entity.getIsFullscreen());
        values.put("open_date", entity.getOpenDate());
        values.put("close_date", entity.getCloseDate());
        values.put("seconds", entity.getSeconds());
        values.put("settlement", entity.getSettlement());
        values.put("skip_time", entity.getSkipTime());
        values.put("is_show_ad", entity.getIsShowAd());
        values.put("url", entity.getJumpUrl());
        values.put("ad_position", entity.getPositionId());
        values.put("ad_from", entity.getAdFrom());
        return values;
    }

    @Nullable
    protected ContentValues toAdidValues(AdConfig entity) {
        ContentValues values = new ContentValues();
        values.put("adid", entity.getId());
        return values;
    }
}
