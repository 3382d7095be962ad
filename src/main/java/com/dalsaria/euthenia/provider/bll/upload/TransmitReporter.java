/*
 * Reports single stat records and jump events as signed POST requests with retry enabled. send
 * posts a record's ad id and uuid to the stat URL on the IO scheduler. After any success,
 * suspicious or not, it deletes the record from the stat cache; a failure is only logged, so the
 * record stays cached. reportJump posts the ad id, uuid and jump type with a response model that
 * parses nothing and with no listener, so its result is not observed.
 */
package com.dalsaria.euthenia.provider.bll.upload;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.dalsaria.euthenia.provider.dal.concurrent.scheduler.Schedulers;
import com.dalsaria.euthenia.provider.dao.AdStatRepository;
import com.dalsaria.euthenia.provider.dao2.DaoHolder;
import com.dalsaria.euthenia.provider.dal.db.entity.TransmitRecord;
import com.dalsaria.euthenia.provider.dal.db.mapper.AdEntityMapper;
import com.dalsaria.euthenia.provider.dal.net.http.UrlHelper;
import com.dalsaria.euthenia.provider.dal.net.http.response.JsonResponse;
import com.dalsaria.euthenia.provider.dal.net.http.response.ResponseModel;
import com.dalsaria.euthenia.provider.dal.net.http.task.RequestBuilder;
import com.dalsaria.euthenia.provider.http.task.ResponseListener;
import com.dalsaria.euthenia.util.log.Logger;

import org.json.JSONObject;

/**
 * 广告流转     上报流转到
 */
public class TransmitReporter implements Sender<TransmitRecord> {

    static final String TAG = TransmitReporter.class.getSimpleName();
    private RequestBuilder requestBuilder;
    private AdStatRepository cache;

    public TransmitReporter() {
        this.requestBuilder = new RequestBuilder();
        cache = DaoHolder.getInstance().getStatRepository();
    }

    /**
     * Leaves cache null, so deleteFromCache then throws on both attempts, logs them and returns 0.
     */
    @VisibleForTesting
    public TransmitReporter(RequestBuilder requestBuilder) {
        this.requestBuilder = requestBuilder;
    }

    /**
     * Deletes one record; if that throws, it falls back to delete with null selection and args,
     * and returns 0 when both attempts throw.
     */
    final int deleteFromCache(@NonNull TransmitRecord record) {
        int result;
        try {
            result = cache.delete(record);
        } catch (Throwable throwable) {
            Logger.error(TAG, throwable);
            try {
                result = cache.delete(null, null);
            } catch (Throwable t) {
                Logger.error(TAG, t);
                result = 0;
                AdEntityMapper.log("Delete transmit request cache and clear transmit request cache failed!");
            }
        }
        return result;
    }

    public void reportJump(long adid, String uuid, int jumpType) {
        // Unlike send, this request passes no scheduler and sets none.
        requestBuilder.request(UrlHelper.getJumpUrl(), new ResponseModel() {
            @Override
            protected void parse(JSONObject json) {

            }
        })
                .setSign(true).setPost(true)
                .addParam("adid", adid)
                .addParam("uuid", uuid)
                .addParam("jumptype", jumpType)
                .retry(true)
                .execute();
    }

    @Override
    public void send(final TransmitRecord record) {
        requestBuilder.request(UrlHelper.getStatUrl(), new JsonResponse(), Schedulers.IO)
                .setSign(true).setPost(true)
                .addParam("adid", record.getAdid()).addParam("uuid", record.getUuid())
                .retry(true).setScheduler(Schedulers.IO).setListener(new ResponseListener<JsonResponse>() {
            @Override
            public void onFailure(int errorCode, String message, @Nullable Throwable throwable) {
                // Only logs, so the record remains in the stat cache.
                Logger.info(TAG, "onFailed " + "_errorCode:" + errorCode + "\n" + " _throwable" + throwable);
            }

            @Override
            public void onSuccess(@NonNull JsonResponse response) {
                // A suspicious response is only logged; the record is still deleted on the next
                // line.
                if (response.isSuspicious(false)) {
                    AdEntityMapper.log("when suspicious!");
                }
                deleteFromCache(record);
            }
        })
                .execute();
    }
}
