/*
 * Sends one monitoring record's URL as a request, allowing each record one attempt, counted in the
 * retry count stored on the record. handle deletes a record whose count has reached the limit;
 * otherwise it raises the count, saves the record and fires the request. The record is removed
 * from the config cache on success, or on a failure that is not a network error. After a network
 * failure the record keeps its raised count, so the next handle call deletes it without sending.
 * Each outcome goes to onFinished, which does nothing here.
 */
package com.dalsaria.euthenia.provider.bll.upload;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.dalsaria.euthenia.provider.dal.concurrent.scheduler.Schedulers;
import com.dalsaria.euthenia.provider.dao.ConfigRepository;
import com.dalsaria.euthenia.provider.dao2.DaoHolder;
import com.dalsaria.euthenia.provider.dal.db.entity.MonitorRecord;
import com.dalsaria.euthenia.provider.dal.db.mapper.AdEntityMapper;
import com.dalsaria.euthenia.provider.dal.net.http.response.TextResponse;
import com.dalsaria.euthenia.provider.dal.net.http.task.RequestBuilder;
import com.dalsaria.euthenia.provider.http.task.ResponseListener;
import com.dalsaria.euthenia.util.ThrowableUtils;
import com.dalsaria.euthenia.util.log.Logger;

/**
 * 广告中心-》 监测上报
 */
public class MonitorReporter implements ResultListener<MonitorRecord> {

  /**
   * With counts starting at 0, the first handle call sends the request and the second deletes the
   * record.
   */
  private static final int MAX_RETRY_COUNT = 1;
  private static final String TAG = MonitorReporter.class.getSimpleName();
  private RequestBuilder requestBuilder;
  private ConfigRepository cache;

  public MonitorReporter() {
    this.requestBuilder = new RequestBuilder();
    cache = DaoHolder.getInstance().getConfigRepository();
  }

  /**
   * Leaves cache null, so updateCache and deleteFromCache catch the resulting exceptions, log them
   * and return 0.
   */
  @VisibleForTesting
  public MonitorReporter(RequestBuilder requestBuilder) {
    this.requestBuilder = requestBuilder;
  }

  /**
   * Removes the record from the tracking cache. If that throws, it falls back to delete with null
   * selection and args. Returns 0 only when both attempts throw.
   */
  final int deleteFromCache(@NonNull MonitorRecord record) {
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
        AdEntityMapper.log("Delete monitor cache and clear monitor cache failed!");
      }
    }
    return result;
  }

  /**
   * If the update throws, the record is deleted instead and 0 is returned, whether or not that
   * delete succeeds.
   */
  private int updateCache(@NonNull MonitorRecord record) {
    int result;
    try {
      result = cache.update(record);
    } catch (Throwable throwable) {
      Logger.error(TAG, throwable);
      deleteFromCache(record);
      result = 0;
    }
    return result;
  }

  @Override public void handle(@NonNull final MonitorRecord record) {
    // Trace: a count of 0 becomes 1, is saved and the URL is requested; a count of 1 meets the
    // limit and the record is deleted unsent.
    int retryCount = record.getRetryCount(0);
    if (retryCount >= MAX_RETRY_COUNT) {
      deleteFromCache(record);
    } else {
      record.setRetryCount(++retryCount);
      // Saved before the request, so the attempt stays counted even when the request fails on the
      // network.
      updateCache(record);
      requestBuilder.request(record.getUrl(), new TextResponse(), Schedulers.IO).cacheResponse()
          .setScheduler(Schedulers.IO)
          .setListener(new ResponseListener<TextResponse>() {
            @Override
            public void onFailure(int errorCode, String message,
                @Nullable Throwable throwable) {
              // A null throwable or a non-network error deletes the record; a network error keeps
              // it for one more handle call.
              if (throwable == null || !ThrowableUtils.isNetworkException(throwable)) {
                deleteFromCache(record);
              }
              // The message is the empty string when no throwable is given.
              onFinished(false, throwable == null ? "" : throwable.toString(), record);
            }

            @Override public void onSuccess(@NonNull TextResponse response) {
              deleteFromCache(record);
              onFinished(true, response.toString(), record);
            }
          })
          .execute();
    }
  }

  /**
   * Empty, so outcomes from handle stop here unless a subclass overrides this method.
   */
  @Override public void onFinished(boolean _success, String _message, MonitorRecord _record) {

  }
}
