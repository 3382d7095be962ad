/*
 * Stores ad media rows in the ad_content table and converts them to and from AdContent entities
 * for the shared BaseDao operations. Inserts write every column, including uuid. Updates write the
 * same columns without uuid, and rows are keyed by uuid. deleteByAdid first removes cached videos
 * for rows whose closetime has passed, then deletes the rows of one adid. updateFileMd5 sets only
 * the file_md5 column for one uuid, and both methods log failures instead of throwing them.
 */
package com.dalsaria.euthenia.provider.dao2;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dalsaria.euthenia.provider.dao.AdContentRepository;
import com.dalsaria.euthenia.provider.dao.BaseDao;
import com.dalsaria.euthenia.provider.dal.model.entity.AdContent;
import com.dalsaria.euthenia.provider.dal.db.mapper.AdEntityMapper;
import com.dalsaria.euthenia.provider.video.VideoCache;
import com.dalsaria.euthenia.util.log.Logger;

import java.util.List;

public class AdContentDao extends BaseDao implements AdContentRepository {
    private static final String TAG = AdContentDao.class.getSimpleName();

    /**
     * Protected, so instances come from DaoHolder in this package or from subclasses.
     */
    protected AdContentDao() {

    }

    @NonNull
    @Override
    protected String getTableName() {
        return "ad_content";
    }

    @NonNull
    @Override
    protected ContentValues toInsertValues(Object entity) {
        return toValuesWithUuid((AdContent) entity);
    }

    @NonNull
    @Override
    protected ContentValues toUpdateValues(Object entity) {
        return toValues((AdContent) entity);
    }

    @Nullable
    @Override
    protected ContentValues toKeyValues(Object entity) {
        return toUuidValues((AdContent) entity);
    }

    protected AdContent readEntity(Cursor cursor) {
        return AdEntityMapper.mapAdContent(cursor);
    }

    @Override
    protected Object mapCursor(Cursor cursor) {
        return readEntity(cursor);
    }

    /**
     * Runs two phases, each with its own catch, so a failure during cleanup still lets the row
     * delete run. The cleanup selects by closetime against the current clock, not by adid. For
     * every row already past its closetime, the cached video named by its md5 is deleted, and the
     * whole list is passed to updateList. The second phase deletes only rows whose adid matches.
     * Example: at time 1000, with adid 5 requested, a row of adid 7 closing at 900 loses its
     * video, and all rows of adid 5 are deleted.
     */
    @Override
    public void deleteByAdid(long adid) {

        /*
        删除广告的时候，应该把文件也删除
         */
        String closeTime = "closetime < " + System.currentTimeMillis();
        try {
            List<AdContent> adContentList = queryList(null, closeTime, null, null);

            // An empty result skips the loop, and each row's md5 names the cached video to remove.
            for (int i = 0; adContentList.size() > i; i++) {
                String md5 = adContentList.get(i).getMd5();
                VideoCache.deleteVideo(md5);
            }

            updateList(adContentList);

        } catch (Throwable throwable) {
            Logger.error(TAG, throwable);
        }

        String where = "adid = ?";
        String[] args = new String[]{String.valueOf(adid)};

        try {
            delete(where, args);
        } catch (Throwable throwable) {
            Logger.error(TAG, throwable);
        }
    }

    /**
     * Writes only file_md5, a column separate from the md5 that toValues fills, on rows whose uuid
     * matches; any exception is logged and not rethrown.
     */
    @Override
    public void updateFileMd5(String uuid, String md5) {
        try {
            ContentValues values = new ContentValues();
            values.put("file_md5", md5);

            String where = "uuid = ?";
            String[] args = new String[]{uuid};
            updateTable("ad_content", values, where, args);
        } catch (Throwable throwable) {
            Logger.error(TAG, throwable);
        }
    }

    /**
     * Update values hold every content column except uuid, so an update built from them cannot
     * change a row's uuid.
     */
    @NonNull
    protected ContentValues toValues(AdContent entity) {
        ContentValues values = new ContentValues();
        values.put("adid", entity.getAdid());
        values.put("ad_media_url", entity.getUrl());
        values.put("ad_type", entity.getType());
        values.put("md5", entity.getMd5());
        values.put("m3u8url", entity.getM3u8Url());
        values.put("convermd5", entity.getCoverMd5());
        values.put("converurl", entity.getCoverUrl());
        values.put("closetime", entity.getCloseTime());
        values.put("materialbyte", entity.getMaterialByte());
        return values;
    }

    /**
     * Insert values are the same columns as toValues plus uuid, the column toUuidValues uses as
     * the key.
     */
    @NonNull
    protected ContentValues toValuesWithUuid(AdContent entity) {
        ContentValues values = new ContentValues();
        values.put("uuid", entity.getUuid());
        values.put("adid", entity.getAdid());
        values.put("ad_media_url", entity.getUrl());
        values.put("convermd5", entity.getCoverMd5());
        values.put("converurl", entity.getCoverUrl());
        values.put("m3u8url", entity.getM3u8Url());
        values.put("ad_type", entity.getType());
        values.put("md5", entity.getMd5());
        values.put("closetime", entity.getCloseTime());
        values.put("materialbyte", entity.getMaterialByte());
        return values;
    }

    /**
     * Key values contain uuid alone.
     */
    @Nullable
    protected ContentValues toUuidValues(AdContent entity) {
        ContentValues values = new ContentValues();
        values.put("uuid", entity.getUuid());
        return values;
    }
}
