/*
 * Loads ads for a position and reports when they are displayed. For most positions, request()
 * reads stored ads through CachedAdLoader and then calls the realtime endpoint via
 * requestAdsIfIdle, with a one-second AdTimeoutTask as a fallback; the splash position skips the
 * read and uses the list preloaded by loadSplashAds. The realtime result goes through
 * RealtimeAdCallback and AdValidateCallback to the caller, and a failure triggers
 * requestAdvertisementAndStorage, whose AdRequestCallback stores fresh ads through the repository
 * fields. setShowing sends a display report and one tracking URL per material.
 */
package com.dalsaria.euthenia.provider.bll.ad;

import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.provider.bll.entry.AdPosition;
import com.dalsaria.euthenia.provider.bll.service.base.BaseAdRequester;
import com.dalsaria.euthenia.provider.bll.upload.BatchTransmitter;
import com.dalsaria.euthenia.provider.bll.model.AdEntry;
import com.dalsaria.euthenia.provider.core.db.config.SqlPositionUtil;
import com.dalsaria.euthenia.provider.dao.AdContentRepository;
import com.dalsaria.euthenia.provider.dao.AdDao;
import com.dalsaria.euthenia.provider.dao.AdvertisementRepository;
import com.dalsaria.euthenia.provider.dao.AppIconRepository;
import com.dalsaria.euthenia.provider.dao.FreqControlRepository;
import com.dalsaria.euthenia.provider.dao.SplashRepository;
import com.dalsaria.euthenia.provider.dao2.DaoHolder;
import com.dalsaria.euthenia.provider.dal.model.entity.AdConfig;
import com.dalsaria.euthenia.provider.dal.model.entity.AdInfo;
import com.dalsaria.euthenia.provider.core.db.entity.AdMaterial;
import com.dalsaria.euthenia.provider.dal.db.entity.TransmitRecord;
import com.dalsaria.euthenia.provider.dal.db.entity.MonitorRecord;
import com.dalsaria.euthenia.provider.core.db.entity.AdType;
import com.dalsaria.euthenia.provider.dal.db.mapper.AdEntityMapper;
import com.dalsaria.euthenia.provider.dal.net.http.UrlHelper;
import com.dalsaria.euthenia.provider.macro.MacroReplacer;
import com.dalsaria.euthenia.provider.core.net.http.response.AdResponse;
import com.dalsaria.euthenia.provider.core.net.http.response.DistributeResponse;
import com.dalsaria.euthenia.provider.core.net.http.response.RealtimeResponse;
import com.dalsaria.euthenia.provider.core.net.http.sender.StatSender;
import com.dalsaria.euthenia.provider.core.net.http.sender.TrackingSender;
import com.dalsaria.euthenia.provider.dal.net.http.task.RequestBuilder;
import com.dalsaria.euthenia.provider.http.task.ResponseListener;
import com.dalsaria.euthenia.provider.thread.AdSubscriber;
import com.dalsaria.euthenia.util.ArrayUtils;
import com.dalsaria.euthenia.util.HashUtil;
import com.dalsaria.euthenia.util.load.http.HttpDownloader;
import com.dalsaria.euthenia.util.image.loader.ImageLoader;
import com.dalsaria.euthenia.util.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 获取广告数据
 */
public class AdLoader extends BaseAdRequester implements AdRequester {
    //上一次请求时间(防止反复请求实时广告接口)
    private static long lastRequestTime = 0;
    /**
     * Log tag shared by the helper classes in this package.
     */
    static final String TAG = AdLoader.class.getSimpleName();
    //预加载的开屏广告集合
    static List<AdInfo> cachedAds = null;
    //请求管理类
    private RequestBuilder requestBuilder = null;
    //是否已经发起请求
    private boolean requesting;
    //数据库操作
    AdDao adPositionStore;
    /**
     * The repository fields are package-visible because AdStorageRunnable and CachedAdLoader read
     * and write through them directly; only the no-argument constructor fills them.
     */
    AdvertisementRepository adRecordDao;
    FreqControlRepository freqControlDao;
    SplashRepository adMaterialDao;
    AdContentRepository adSourceDao;
    AppIconRepository appIconDao;
    /**
     * Timer and task for the one-second fallback started by request(); AdTimeoutTask cancels both
     * and sets both to null when it fires.
     */
    Timer timer;
    TimerTask timerTask;

    /**
     * Every repository comes from the shared DaoHolder, and the single requestBuilder sends the
     * realtime, storage and distribute requests.
     */
    public AdLoader() {
        this.requestBuilder = new RequestBuilder();
        adPositionStore = DaoHolder.getInstance().getPlacementRepository();
        adRecordDao = DaoHolder.getInstance().getAdvertisementRepository();
        freqControlDao = DaoHolder.getInstance().getFreqControlRepository();
        adMaterialDao = DaoHolder.getInstance().getSplashRepository();
        adSourceDao = DaoHolder.getInstance().getContentRepository();
        appIconDao = DaoHolder.getInstance().getIconRepository();
    }

    /**
     * Only the request builder is injected, so the repository fields stay null and only the HTTP
     * paths can be exercised with this instance.
     */
    @VisibleForTesting
    public AdLoader(RequestBuilder requestBuilder) {
        this.requestBuilder = requestBuilder;
    }

    /**
     * With the static list cleared, the next splash request sends no ad ids until loadSplashAds
     * fills it again.
     */
    public static void clearCachedAds() {
        cachedAds = null;
    }

    /**
     * Each call starts a new thread running SplashLoadRunnable; the lock covers only starting the
     * thread, and the result arrives later through listener.onAdsReady.
     */
    public static synchronized void loadSplashAds(OnAdsListener onAdsListener) {
        Thread thread = new Thread(new SplashLoadRunnable(onAdsListener));
        thread.start();
    }

    /**
     * 实时给用户返回广告
     */
    final synchronized void requestAdsIfIdle(AdPosition adPosition, List<AdInfo> ads, AdSubscriber<AdInfo> callback) {
        // The requesting flag lets only the first of the competing triggers (local read result,
        // local read error or timeout) start a realtime request; request() sets it back to false
        // at the start of each new request.
        if (!requesting) {
            requesting = true;
            // The caller's subscriber is wrapped so that a realtime failure also refreshes stored
            // ads for this position.
            requestRealtimeAds(adPosition, ads, new AdValidateCallback(this, callback, adPosition));
        }
    }

    /**
     * 文件未缓存时下载，md5一致才写入缓存
     */
    void cacheFileIfValid(String md5, String url) {
        // Downloads only when the image cache holds no bytes for the URL; a null or empty download
        // or an MD5 mismatch leaves the cache untouched, so the file is fetched again on the next
        // call.
        if (ImageLoader.getInstance().getCachedBytes(url) == null) {
            HttpDownloader downloader = new HttpDownloader();
            byte[] data = downloader.download(url, null);
            if (data != null && data.length > 0) {
                String imageMd5 = HashUtil.getInstance().hashBytes(data);
                if (md5.equals(imageMd5)) {
                    ImageLoader.getInstance().getDiskCache().put(url, data);
                }
            }
        }
    }

    /**
     * 从本地数据库获取数据
     */
    final void loadCachedAds(AdPosition adPosition, @NonNull AdSubscriber<List<AdInfo>> callback) {
        // The read is handed to BaseAdRequester.execute as a CachedAdLoader, and results come back
        // through the callback.
        execute(new CachedAdLoader(this, adPosition, callback));
    }

    /**
     * 实时请求接口
     */
    private void requestRealtimeAds(AdPosition adPosition, List<AdInfo> ads, @NonNull AdSubscriber<AdInfo> callback) {
        /*
         * 防止反复请求实时广告接口
         * 所以间隔上次请求时间100ms以上才处理
         */
        if (System.currentTimeMillis() - lastRequestTime <= 100) {
            // Example: a call 80 ms after the last sent request returns here without sending and
            // without notifying the callback. lastRequestTime is static, so this 100 ms window is
            // shared by every AdLoader.
            return;
        }
        // Retry is off only for the splash and exit positions; all positions use 2000 ms connect
        // and read timeouts, and adids carries the ids of the locally cached list, mapped by
        // AdIdMapper and joined with ",".
        requestBuilder.request(UrlHelper.getRealtimeAdUrl(), new RealtimeResponse())
                .retry(!(adPosition.getId() == AdPosition.SPLASH.getId() || adPosition.getId() == AdPosition.AD_EXIT.getId()))
                .encrypt(true)
                .connectTimeout(2000)
                .readTimeout(2000)
                .addParam("adids", ArrayUtils.join(",", ads, new AdIdMapper(this)))
                .addParam("adposition", adPosition.getId())
                .addParam("sqlposition", SqlPositionUtil.isSqlPosition() ? 1 : 0)
                .setPost(true)
                .setListener(new RealtimeAdCallback(this, callback))
                .execute();
        // The timestamp is updated only when a request was actually sent, so skipped calls do not
        // extend the window.
        lastRequestTime = System.currentTimeMillis();
    }

    @Override
    public void setShowing(AdEntry adEntry, boolean isBrowseUpload) {
        // Any exception while building or sending the report is logged and swallowed, so the
        // caller never sees a reporting failure.
        try {
            final AdInfo adInfo = adEntry.getInfo();
            final AdConfig adPlan = adInfo.getConfig();
            //APP类型的广告不做上报
            if (null != adPlan && adPlan.getType().intValue() == AdType.APP.getValue()) {
                return;
            }
            Long adId = adInfo.getAdId();
            String appPackage = DalsariaAdManager.getInstance().getPackageName();
            TransmitRecord adReport = new TransmitRecord();
            //上报时间
            adReport.setDisplayTime(System.currentTimeMillis());
            // adEntry.getFilter() must not be null here; if it is, the exception is caught below
            // and nothing is reported.
            adReport.setFilterType(adEntry.getFilter().getType());
            adReport.setPackageName(appPackage);
            adReport.setPlanCode(adInfo.getPlanCode());
            //广告状态
            adReport.setStatus(adInfo.getStatus());
            adReport.setBrowseUpload(isBrowseUpload ? 1 : 0);
            //广告ID
            adReport.setAdId(adInfo.getAdId());
            if (null != adPlan) {
                adReport.setPosition(adPlan.getPositionId());
                adReport.setPlanName(adPlan.getPlanName());
                adReport.setStyle(adPlan.getStyle());
                adReport.setMode(adPlan.getMode());
                // The frequency values are read only when a config exists, and they require the ad
                // to carry a frequency control object.
                adReport.setInterval(adInfo.getFreqControl().getInterval());
                adReport.setDailyFreq(adInfo.getFreqControl().getDailyFreq());
                adReport.setTotalFreq(adInfo.getFreqControl().getTotalFreq());
            }
            // Non-browse reports go out immediately as a one-element batch, and AdReportCallback
            // passes them to StatCacheSender on failure; browse reports are submitted to
            // StatSender instead.
            if (!isBrowseUpload) {
                BatchTransmitter batchTransmitter = new BatchTransmitter();
                batchTransmitter.setListener(new AdReportCallback(this, adReport));
                List<TransmitRecord> list = new ArrayList<>();
                list.add(adReport);
                batchTransmitter.send(list);
            } else {
                StatSender.getInstance().submit(adReport);
            }

            //监测链接宏替换后逐条上报
            List<AdMaterial> adMaterials = adInfo.getMaterials();
            // Each material gets its own MonitorRecord: browse reports use the browse tracking URL
            // and other reports use the click tracking URL, with macros filled using the record's
            // request id and the material's MAC mode.
            if (null != adMaterials) {
                for (int i = 0; i < adMaterials.size(); i++) {
                    AdMaterial adMaterial = adMaterials.get(i);
                    MonitorRecord adTrackingRecord = new MonitorRecord();
                    adTrackingRecord.setAdId(adId);
                    adTrackingRecord.setPackageName(appPackage);
                    if (isBrowseUpload) {
                        adTrackingRecord.setUrl(MacroReplacer.replaceMacros(adMaterial.getBrowseTrackUrl(), adTrackingRecord.getRequestId(), adMaterial.getMacMode()));
                    } else {
                        adTrackingRecord.setUrl(MacroReplacer.replaceMacros(adMaterial.getClickTrackUrl(), adTrackingRecord.getRequestId(), adMaterial.getMacMode()));
                    }
                    TrackingSender.getInstance().submit(adTrackingRecord);
                }
            }

        } catch (Throwable e) {
            Logger.error(TAG, e);
        }
    }

    @Override
    public void request(AdPosition position, @NonNull AdSubscriber<AdInfo> callback) {
        // Setting the flag back to false lets requestAdsIfIdle start a realtime call for this new
        // request.
        requesting = false;
        if (position == AdPosition.SPLASH) {//开屏广告使用预加载的缓存数据
            // The preloaded static list is used directly, so no database read and no timeout are
            // started for splash.
            requestAdsIfIdle(position, cachedAds, callback);
        } else {
            // Other positions read the database first, and AdListCallback then starts the realtime
            // request.
            loadCachedAds(position, new AdListCallback(this, position, callback));
            // If the realtime request has not started within 1000 ms, AdTimeoutTask starts it with
            // no ad ids; whichever trigger comes second is then ignored by requestAdsIfIdle.
            timerTask = new AdTimeoutTask(this, position, callback);
            timer = new Timer();
            timer.schedule(timerTask, 1000);
        }
    }

    /**
     * 请求广告数据接口并保存到数据库
     */
    @Override
    public void requestAdvertisementAndStorage(Integer adPosition) {
        int sqlPosition = SqlPositionUtil.isSqlPosition() ? 1 : 0;
        //如果是退出弹窗，则不进行接口请求
        if (!(adPosition == AdPosition.AD_EXIT.getId())) {
            // Unlike the realtime call, this one always retries and sets no explicit timeouts;
            // AdRequestCallback stores the response only when it has both ads and configs.
            requestBuilder.request(UrlHelper.getAdUrl(), new AdResponse()).retry(true).encrypt(true).addParam("adposition", adPosition)
                    .addParam("sqlposition", sqlPosition).setPost(true)
                    .setListener(new AdRequestCallback(this))
                    .execute();
        }
    }

    /**
     * 分发数据获取
     */
    @Override
    public void requestDistributeInfo(String distributeid, String appdistribute, String appvcode,
                                      String appvname, String appchannel, String apppackage, ResponseListener<DistributeResponse> listener) {
        // Unlike the other requests, the listener is set before setPost(true).
        requestBuilder.request(UrlHelper.getDistributeUrl(), new DistributeResponse())
                .retry(true).encrypt(true)
                .addParam("distributeid", distributeid)
                .addParam("appdistribute", appdistribute)
                .addParam("appvcode", appvcode)
                .addParam("appvname", appvname)
                .addParam("appchannel", appchannel)
                .addParam("uuid", AdEntityMapper.getUuid())
                .addParam("apppackage", apppackage)
                .setListener(listener)
                .setPost(true)
                .execute();
    }

}
