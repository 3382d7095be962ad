/*
 * Turns a list of stat records into a JSON array and posts it in one signed request, to a URL
 * chosen by the first record's ad type. On a success that is not suspicious, it deletes the sent
 * records from the stat cache, saves time stamps for the returned ads and requests ads for the
 * first record's position. Each failed upload increments a counter shared by every send call on
 * the instance. Once that counter passes 1, send builds the JSON but posts nothing. The optional
 * listener is told of success or failure before this local work runs.
 */
package com.dalsaria.euthenia.provider.bll.upload;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.dalsaria.euthenia.provider.bll.ad.AdLoader;
import com.dalsaria.euthenia.provider.dal.concurrent.scheduler.Schedulers;
import com.dalsaria.euthenia.provider.dao.AdDao;
import com.dalsaria.euthenia.provider.dao.AdStatRepository;
import com.dalsaria.euthenia.provider.dao2.DaoHolder;
import com.dalsaria.euthenia.provider.dal.db.entity.TransmitRecord;
import com.dalsaria.euthenia.provider.dal.db.mapper.AdEntityMapper;
import com.dalsaria.euthenia.provider.dal.net.http.UrlHelper;
import com.dalsaria.euthenia.provider.dal.net.http.macro.MacroUtils;
import com.dalsaria.euthenia.provider.core.net.http.response.AdResponse;
import com.dalsaria.euthenia.provider.dal.net.http.task.RequestBuilder;
import com.dalsaria.euthenia.provider.http.task.ResponseListener;
import com.dalsaria.euthenia.util.ArrayUtils;
import com.dalsaria.euthenia.util.log.Logger;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BatchTransmitter implements BatchSender<TransmitRecord> {

  /**
   * Counts failed uploads over the instance's life and is not reset in this class. Values 0 and 1
   * allow a post, so after two failures every later send does nothing.
   */
  final AtomicInteger retryCount = new AtomicInteger();
  /**
   * May be null; both callbacks check it before use.
   */
  UploadListener listener;
  static final String TAG = BatchTransmitter.class.getSimpleName();
  private RequestBuilder    requestBuilder;
  private AdStatRepository  cache;
  /**
   * Used only in onSuccess, to store the time stamps of the ads the server returns.
   */
  AdDao placementDao;

  public BatchTransmitter() {
    this.requestBuilder = new RequestBuilder();
    cache = DaoHolder.getInstance().getStatRepository();
    placementDao = DaoHolder.getInstance().getPlacementRepository();
  }

  /**
   * Leaves cache and placementDao null.
   */
  @VisibleForTesting
  public BatchTransmitter(RequestBuilder requestBuilder) {
    this.requestBuilder = requestBuilder;
  }

  /**
   * Deletes the sent records from the stat cache. If that throws, it falls back to delete with null
   * selection and args. Returns 0 only when both attempts throw.
   */
  final int deleteFromCache(@NonNull List<TransmitRecord> records) {
    int result = 0;
    try {
      for (TransmitRecord record : records) {
        // Sums the per-record counts. If a later record throws, the partial sum is replaced by
        // whatever the fallback delete returns.
        result += cache.delete(record);
      }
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

  public void setListener(UploadListener listener) {
    this.listener = listener;
  }

  @Override public void send(@Nullable final List<TransmitRecord> records) throws JSONException {
    // A null or empty list sends no request and triggers no listener callback.
    if (!ArrayUtils.isEmpty(records)) {
      JSONArray array = new JSONArray();
      for (TransmitRecord record : records) {
        JSONObject object = new JSONObject();
        object.put("uuid", record.getUuid());
        object.put("adid", record.getAdid());
        object.put("displaytime", record.getDisplayTime());
        object.put("istriggered", record.getTriggered(0));
        object.put("duration", record.getDuration());
        object.put("adfrom", record.getAdFrom());
        object.put("dailyfreq", record.getDailyFreq());
        object.put("totalfreq", record.getTotalFreq());
        object.put("freqtype", record.getFreqType());
        object.put("adsign", record.getAdSign());
        array.put(object);
      }
      // Only the first record supplies the ad type, validate value and position. The other records
      // contribute only their JSON entries.
      TransmitRecord first = records.get(0);
      if (retryCount.get() <= 1) {
        // Captured as final so that both callbacks can request ads for the same position after the
        // request completes.
        final Integer position = first.getPosition();
        requestBuilder.request(UrlHelper.getTransmitUrl(first.getAdType()), new AdResponse(),
                Schedulers.IO)
                .setPost(true).setSign(true)
                .addParam("advalidate", MacroUtils.expand(first.getValidate()))
                .addJsonParam("adids", array).retry(true).setScheduler(Schedulers.IO)
                .setListener(new ResponseListener<AdResponse>() {
                  @Override public void onSuccess(@NonNull AdResponse response) {
                    // The listener hears success on any successful response, including one judged
                    // suspicious below.
                    if (listener != null) {
                      listener.onSuccess();
                    }
                    try {
                      // When the response is suspicious, the records are not updated, no ads are
                      // saved and the position's ads are not requested.
                      if (response.isSuspicious(false)) {
                        AdEntityMapper.log("when suspicious!");
                      } else {
                        Logger.info(TAG, response.getMessage());
                        // When the cache is null, as with the test constructor, this logs twice
                        // and returns 0 instead of throwing.
                        deleteFromCache(records);
                        // If this throws, for example on a null placementDao, the catch below
                        // skips the ad request for the position.
                        placementDao.saveTimeStamps(response.getAds());
                        new AdLoader().requestAdvertisementAndStorage(position);
                      }
                    } catch (Throwable throwable) {
                      // Errors from the success handling are printed here and go no further than
                      // this callback.
                      throwable.printStackTrace();
                    }
                  }

                  @Override public void onFailure(int errorCode, String message,
                      @Nullable Throwable throwable) {
                    if (listener != null) {
                      listener.onFailure();
                    }
                    // The records are not deleted here, so they stay cached for a later batch.
                    retryCount.incrementAndGet();
                    // The position's ads are requested and stored even when the upload fails.
                    new AdLoader().requestAdvertisementAndStorage(position);
                  }
                })
                .execute();
      }
    }
  }

}
