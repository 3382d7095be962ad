/*
 * Stores ad placement rows in ad_placement and selects which placements may be shown for a given
 * ad position. Each insert path (insert, insertAll, insertList) stamps every AdInfo with
 * updateTimeStamp before writing. saveTimeStamps later writes stamps back by adid, and
 * queryByPosition reads them to hold a placement back until its time_stamp is earlier than the
 * current time. Rows are keyed by placement_id, which update values leave out. Deletes by id run
 * one at a time or, for arrays, inside a single transaction.
 */
package com.dalsaria.euthenia.provider.dao2;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.provider.bll.entry.AdPosition;
import com.dalsaria.euthenia.provider.dao.AdDao;
import com.dalsaria.euthenia.provider.dao.BaseDao;
import com.dalsaria.euthenia.provider.dal.model.entity.AdInfo;
import com.dalsaria.euthenia.provider.dal.db.mapper.AdEntityMapper;
import com.dalsaria.euthenia.util.ArrayUtils;
import com.dalsaria.euthenia.util.ClockUtils;
import com.dalsaria.euthenia.util.function.Task;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告位置信息
 */
public class AdPlacementDao extends BaseDao implements AdDao {

    private static final String TAG = AdPlacementDao.class.getSimpleName();

    /**
     * Protected, so instances come from DaoHolder in this package or from subclasses.
     */
    protected AdPlacementDao() {

    }

    @NonNull
    @Override
    protected String getTableName() {
        return "ad_placement";
    }

    @NonNull
    @Override
    protected ContentValues toInsertValues(Object entity) {
        return toValues((AdInfo) entity);
    }

    @NonNull
    @Override
    protected ContentValues toUpdateValues(Object entity) {
        return toValuesWithoutId((AdInfo) entity);
    }

    @Nullable
    @Override
    protected ContentValues toKeyValues(Object entity) {
        return toIdValues((AdInfo) entity);
    }

    protected AdInfo readEntity(Cursor cursor) {
        return AdEntityMapper.mapAdPlacement(cursor);
    }

    @Override
    protected Object mapCursor(Cursor cursor) {
        return readEntity(cursor);
    }

    /**
     * Every element must be an AdInfo. The unchecked assignment compiles, but another element type
     * throws ClassCastException in the loop before any row is written. Stamps are refreshed first
     * so that super.insertList writes the new time_stamp values.
     */
    @Override
    public void insertList(List entityList) {
        List<AdInfo> adInfoList = entityList;
        for (AdInfo adInfo : adInfoList) {
            // 更新时间戳
            adInfo.updateTimeStamp();
        }
        super.insertList(entityList);
    }

    /**
     * Returns null when position is null or rawQuery yields no cursor, and an empty list when
     * nothing matches, so callers must handle both. A row is kept only if all of these hold: its
     * advertisement has the given ad_position, a freq_control row exists for the same adid and
     * scope package, and the placement belongs to this app's package. The current time must also
     * lie within open_date..close_date, frequency must still allow a showing, and time_stamp must
     * be null or earlier than now. The newest p_time comes first.
     */
    @Nullable
    @Override
    public List<AdInfo> queryByPosition(AdPosition position) {
        List<AdInfo> result = null;
        if (position != null) {
            // dayTime identifies the current day for the daily counters, while time is the current
            // instant in milliseconds; both are bound as strings.
            String dayTime = ClockUtils.getDayTime() + "";
            String time = System.currentTimeMillis() + "";

            // The fc.adid is not null test drops placements without a matching freq_control row.
            // The frequency block passes a row in three cases: its scope is UNLIMITED; daily_freq
            // is positive and either today's count is still under it or the stored day is null or
            // older than today; or the total count is under a positive total_freq. Example:
            // daily_freq 3, daily_freq_time equal to today and daily_freq_count 2 passes. With a
            // count of 3, the row passes only through the total branch.
            String sql = "select ap.* \n"
                    + "from ad_placement as ap \n"
                    + "left join advertisement as ad\n"
                    + "on\n"
                    + "    ap.adid = ad.adid\n"
                    + "left join freq_control as fc\n"
                    + "on \n"
                    + "        ap.adid = fc.adid \n"
                    + "    and \n"
                    + "        ap.scope_package_name = fc.scope_package_name\n"
                    + "where \n"
                    + "        ad.ad_position = ?\n"
                    + "    and \n"
                    + "        fc.adid is not null\n"
                    + "    and \n"
                    + "        ap.from_package_name = ?\n"
                    + "    and \n"
                    + "        (\n"
                    + "            ? >= ad.open_date\n"
                    + "            and\n"
                    + "            ? <= ad.close_date\n"
                    + "        ) \n"
                    + "    and\n"
                    + "        (\n"
                    + "            fc.scope_package_name = 'UNLIMITED' \n"
                    + "            or\n"
                    + "                (\n"
                    + "                    fc.daily_freq > 0 \n"
                    + "                    and\n"
                    + "                     (\n"
                    + "                        (fc.daily_freq_time = ? and (fc.daily_freq_count is null or  fc.daily_freq_count < fc.daily_freq))\n"
                    + "                        or\n"
                    + "                        (fc.daily_freq_time is null or fc.daily_freq_time < ?)\n"
                    + "                     )\n"
                    + "                )\n"
                    + "            or\n"
                    + "                (fc.total_freq > 0 and (fc.total_freq_count is null or  fc.total_freq_count < fc.total_freq))\n"
                    + "        )\n"
                    + "    and\n"
                    + "        (\n"
                    + "            ? > ap.time_stamp\n"
                    + "            or\n"
                    + "            ap.time_stamp is null\n"
                    + "        ) \n"
                    + "order by ap.p_time desc";

            String from_package_name = DalsariaAdManager.getInstance().getPackageName();
            // The order must match the placeholders: position id, package, time twice for the open
            // and close dates, dayTime twice for the daily counter, then time for the time_stamp
            // check.
            String[] selectionArgs = {String.valueOf(position.getId()), from_package_name, time, time, dayTime, dayTime, time};
            Cursor cursor = rawQuery(sql, selectionArgs);
            // The cursor is closed in finally, so a mapping exception still releases it. Each row
            // is mapped with mapAdPlacement, the same mapper readEntity uses.
            if (cursor != null) {
                try {
                    result = new ArrayList<>();
                    while (cursor.moveToNext()) {
                        AdInfo adInfo = AdEntityMapper.mapAdPlacement(cursor);
                        result.add(adInfo);
                    }
                } finally {
                    AdEntityMapper.closeCursor(cursor);
                }
            } else {
                AdEntityMapper.closeCursor(null);
            }
        }
        return result;
    }

    /**
     * The time stamp is refreshed and the row is inserted.
     * That stamp feeds the time_stamp filter in queryByPosition.
     */
    public void insertWithTimeStamp(AdInfo entity) {
        // 更新时间戳
        entity.updateTimeStamp();
        // This must call super.insert. Calling insert would re-enter insertWithTimeStamp without end.
        super.insert(entity);
    }

    /**
     * Routes every single insert through insertWithTimeStamp, so the stamp is always refreshed
     * before the write.
     */
    @Override
    public void insert(Object entity) {
        insertWithTimeStamp((AdInfo) entity);
    }

    /**
     * Stamps every element before the single batched super.insertAll call. An empty array stamps
     * nothing and is still passed on, while a null array throws NullPointerException in the loop.
     */
    public void insertAllWithTimeStamp(AdInfo[] entities) {
        for (AdInfo adInfo : entities) {
            adInfo.updateTimeStamp();
        }
        // This must call super.insertAll, for the same recursion reason as insertWithTimeStamp.
        super.insertAll(entities);
    }

    /**
     * The cast requires an array whose runtime type is AdInfo[]; an Object[] holding AdInfo
     * elements still throws ClassCastException.
     */
    @Override
    public void insertAll(Object[] entities) {
        insertAllWithTimeStamp((AdInfo[]) entities);
    }

    /**
     * Issues one update per entity, matched on adid rather than placement_id, so every placement
     * row sharing that adid takes the entity's stamp. When two entities share an adid, the later
     * one in the list wins, and nothing here groups the updates in a transaction.
     */
    @Override
    public void saveTimeStamps(List<AdInfo> adInfos) {
        for (AdInfo entity : adInfos) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("time_stamp", entity.getTimeStamp());
            String table = "ad_placement";
            String whereClause = "adid = ?";
            String[] whereArgs = {String.valueOf(entity.getAdId())};
            updateTable(table, contentValues, whereClause, whereArgs);
        }
    }

    /**
     * Insert values include placement_id along with every other column, including the freshly set
     * time_stamp.
     */
    @NonNull
    protected ContentValues toValues(AdInfo entity) {
        ContentValues values = new ContentValues();
        values.put("placement_id", entity.getPlacementId());
        values.put("adid", entity.getAdId());
        values.put("freq_scope", entity.getFreqScope());
        values.put("p_time", entity.getPTime());
        values.put("from_package_name", entity.getFromPackageName());
        values.put("scope_package_name", entity.getScopePackageName());
        values.put("ad_key", entity.getAdKey());
        values.put("app_icon_switch", entity.getAppIconSwitch());
        values.put("ad_sign", entity.getAdSign());
        values.put("time_stamp", entity.getTimeStamp());
        return values;
    }

    /**
     * Update values omit placement_id, so the key column is never rewritten by an update.
     */
    @NonNull
    protected ContentValues toValuesWithoutId(AdInfo entity) {
        ContentValues values = new ContentValues();
        values.put("adid", entity.getAdId());
        values.put("freq_scope", entity.getFreqScope());
        values.put("p_time", entity.getPTime());
        values.put("from_package_name", entity.getFromPackageName());
        values.put("scope_package_name", entity.getScopePackageName());
        values.put("ad_key", entity.getAdKey());
        values.put("app_icon_switch", entity.getAppIconSwitch());
        values.put("ad_sign", entity.getAdSign());
        values.put("time_stamp", entity.getTimeStamp());
        return values;
    }

    /**
     * Key values hold only placement_id, the column deleteById also matches on.
     */
    @Nullable
    protected ContentValues toIdValues(AdInfo entity) {
        ContentValues values = new ContentValues();
        values.put("placement_id", entity.getPlacementId());
        return values;
    }

    /**
     * A null key deletes nothing and returns 0; otherwise the result is what delete reports for
     * rows with that placement_id.
     */
    @Override
    public int deleteById(@Nullable Long key) {
        int count = 0;
        if (key != null) {
            String where = "placement_id = ? ";
            String[] args = {String.valueOf(key)};
            count += delete(where, args);
        }
        return count;
    }

    /**
     * Null or empty arrays return 0 without opening a transaction. Otherwise every id is deleted
     * through deleteById inside one callInTransaction task and the counts are summed, so null
     * elements add 0. Example: ids {4, null, 9} with one row each returns 2.
     */
    @Override
    public int deleteByIds(@Nullable final Long[] key) {
        int count = 0;
        if (!ArrayUtils.isEmpty(key)) {
            count = callInTransaction(new Task<Integer>() {
                @Override
                public Integer call() {
                    int innerCount = 0;
                    for (Long aLong : key) {
                        innerCount += deleteById(aLong);
                    }
                    return innerCount;
                }
            });
        }
        return count;
    }
}
