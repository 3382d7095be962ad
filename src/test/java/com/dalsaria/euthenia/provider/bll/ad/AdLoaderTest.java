/*
 * Exercises AdLoader against StandInServer. syncSplash stores the splash position's ad list and
 * waits for its rows and media, loadSplashAds filters them into the preload list, and request asks
 * the server for one ad now. setShowing reports an ad shown or hidden through stats, batch
 * transmits and tracking URLs, and the tests read the outcome from DaoHolder's repositories and
 * the decoded request log. splashEntry turns a realtime ad into the AdEntry that setShowing needs,
 * through a converter built like the SDK's own.
 */
package com.dalsaria.euthenia.provider.bll.ad;

import static com.dalsaria.euthenia.provider.AdStandIn.await;
import static com.dalsaria.euthenia.provider.AdStandIn.md5;
import static com.dalsaria.euthenia.provider.AdStandIn.requests;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.provider.AdStandIn;
import com.dalsaria.euthenia.provider.bll.d.loader.LoadCallback;
import com.dalsaria.euthenia.provider.bll.entry.AdPosition;
import com.dalsaria.euthenia.provider.bll.model.AdEntry;
import com.dalsaria.euthenia.provider.bll.upload.BatchTransmitter;
import com.dalsaria.euthenia.provider.core.net.http.response.AdResponse;
import com.dalsaria.euthenia.provider.dal.concurrent.scheduler.Schedulers;
import com.dalsaria.euthenia.provider.dal.db.entity.TransmitRecord;
import com.dalsaria.euthenia.provider.dal.model.entity.AdInfo;
import com.dalsaria.euthenia.provider.dao.Repository;
import com.dalsaria.euthenia.provider.dao2.DaoHolder;
import com.dalsaria.euthenia.provider.thread.AdSubscriber;
import com.dalsaria.euthenia.provider.video.VideoCache;
import com.dalsaria.euthenia.util.image.loader.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class AdLoaderTest {

    /**
     * Base of the media URLs; ImageLoader caches bytes under the full URL.
     */
    private static final String MEDIA = "http://ads.origin.example/media/";

    @Before
    public void setUp() throws Exception {
        AdStandIn.start();
    }

    /**
     * The ad list of the splash position, stored and its media cached (as requestAdvertisementAndStorage does).
     */
    private static void syncSplash() throws Exception {
        // The cached video is deleted first so the wait below passes only once this sync has
        // cached it again.
        VideoCache.deleteVideo(md5("splash.mp4"));
        new AdLoader().requestAdvertisementAndStorage(AdPosition.SPLASH.getId());
        final File video = new File(VideoCache.getVideoPathSafe(md5("splash.mp4")));
        // The app's own start syncs the same list at the same time and rewrites each row (delete,
        // then insert), so the rows are read once every table holds them.
        final DaoHolder daos = DaoHolder.getInstance();
        await(() -> video.exists() && rows(daos.getPlacementRepository()) == 5
                && rows(daos.getAdvertisementRepository()) == 5 && rows(daos.getContentRepository()) == 5
                && rows(daos.getFreqControlRepository()) == 5);
    }

    /**
     * All query arguments are null, so this counts every row.
     */
    private static int rows(Repository repository) {
        return repository.queryList(null, null, null, null).size();
    }

    private static Long[] adids(List<AdInfo> ads) {
        Long[] adids = new Long[ads.size()];
        for (int i = 0; i < adids.length; i++) {
            adids[i] = ads.get(i).getAdId();
        }
        return adids;
    }

    /**
     * loadSplashAds answers through a callback; the AtomicReference carries the list to the test
     * thread and await polls until it is set.
     */
    private static List<AdInfo> loadSplashAds() throws Exception {
        final AtomicReference<List<AdInfo>> result = new AtomicReference<>();
        AdLoader.loadSplashAds(result::set);
        await(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void theNextSdkStartPreloadsTheStoredSplashAds() throws Exception {
        syncSplash();
        // Clearing the cache first makes the wait below pass only once init has preloaded afresh
        // from the stored rows.
        AdLoader.clearCachedAds();
        DalsariaAdManager.init(RuntimeEnvironment.getApplication(), "key", "secret", "tvbox");
        await(() -> AdLoader.cachedAds != null);
        assertArrayEquals(new Long[]{11L, 12L, 16L}, adids(AdLoader.cachedAds));
    }

    @Test
    public void adListSyncStoresAdsAndCachesTheirMedia() throws Exception {
        syncSplash();

        DaoHolder daos = DaoHolder.getInstance();
        // Five rows in each of the placement, ad, content and frequency tables, of which two are
        // splash rows and one an icon row.
        assertEquals(5, rows(daos.getPlacementRepository()));
        assertEquals(5, rows(daos.getAdvertisementRepository()));
        assertEquals(5, rows(daos.getContentRepository()));
        assertEquals(5, rows(daos.getFreqControlRepository()));
        assertEquals(2, rows(daos.getSplashRepository()));
        assertEquals(1, rows(daos.getIconRepository()));
        ImageLoader images = ImageLoader.getInstance();
        assertNotNull(images.getCachedBytes(MEDIA + "splash.png"));
        assertNotNull(images.getCachedBytes(MEDIA + "cover.png"));
        assertNotNull(images.getCachedBytes(MEDIA + "icon.png"));
        // stale.png is listed with an md5 that is not its own: fetched, not kept.
        assertFalse(requests("GET ads.origin.example/media/stale.png").isEmpty());
        assertNull(images.getCachedBytes(MEDIA + "stale.png"));
    }

    @Test
    public void cachedAdsFollowDatesTimeStampsFrequencyAndVideos() throws Exception {
        syncSplash();
        // 14 has no views left, 13 has closed; the rest newest first.
        assertArrayEquals(new Long[]{11L, 12L, 16L}, adids(loadSplashAds()));
        // Loading also removes the closed ad 13, which is awaited because it may finish after the
        // list is delivered; one splash row is left.
        await(() -> DaoHolder.getInstance().getAdvertisementRepository()
                .queryFirst(null, "adid = 13", null, null) == null);
        assertEquals(1, rows(DaoHolder.getInstance().getSplashRepository()));

        // A time stamp from the ad server (as a batch transmit answers) holds an ad back until then.
        AdResponse answer = new AdResponse();
        // A time stamp one minute ahead for ad 11 only, so 11 drops out while 12 and 16 stay.
        answer.parse("{\"code\":0,\"ads\":[{\"adid\":11,\"time_stamp\":" + (System.currentTimeMillis() + 60000) + "}]}",
                AdResponse.class);
        DaoHolder.getInstance().getPlacementRepository().saveTimeStamps(answer.getAds());
        assertArrayEquals(new Long[]{12L, 16L}, adids(loadSplashAds()));

        // A splash video ad whose video is not on disk is not offered.
        VideoCache.deleteVideo(md5("splash.mp4"));
        // Ad 12 is the splash video ad, so without its video only 16 is left.
        assertArrayEquals(new Long[]{16L}, adids(loadSplashAds()));
    }

    /**
     * Keeps either the ad or the throwable in one slot, so a test waits for non-null and then
     * checks which it got.
     */
    private static final class Result extends AdSubscriber<AdInfo> {
        final AtomicReference<Object> value = new AtomicReference<>();

        @Override
        protected void onResult(AdInfo ad) {
            value.set(ad);
        }

        @Override
        protected void onError(Throwable throwable) {
            value.set(throwable);
        }
    }

    @Test
    public void realtimeRequestDeliversAnAdOrTheErrorAndResyncs() throws Exception {
        syncSplash();
        loadSplashAds();
        Thread.sleep(150);
        Result splash = new Result();
        new AdLoader().request(AdPosition.SPLASH, splash);
        await(() -> splash.value.get() != null);
        AdInfo ad = (AdInfo) splash.value.get();
        assertEquals(Long.valueOf(11), ad.getAdId());
        assertEquals(md5("splash.png"), ad.getConfig().getContents().get(0).getMd5());
        // The realtime request names the preloaded ids 11, 12 and 16 and splash position 1.
        assertTrue(requests("POST ads.mirror.example/ad/realtime").get(0).contains("adids=11,12,16&adposition=1"));

        // No ad for the position: the error reaches the subscriber and the position's ad list is fetched.
        Thread.sleep(150);
        Result floating = new Result();
        // VIDEO_FLOAT, sent as position 5, has no ad: the subscriber gets a Throwable and a list
        // sync for position 5 follows.
        new AdLoader().request(AdPosition.VIDEO_FLOAT, floating);
        await(() -> floating.value.get() != null);
        assertTrue(floating.value.get() instanceof Throwable);
        await(() -> requests("POST ads.mirror.example/ad/list").toString().contains("adposition=5"));
    }

    /**
     * The splash ad the ad server offers now, as an entry built the way the SDK's converters build them.
     */
    private static AdEntry<AdInfo> splashEntry() throws Exception {
        Thread.sleep(150);
        Result splash = new Result();
        new AdLoader().request(AdPosition.SPLASH, splash);
        await(() -> splash.value.get() != null);
        final AtomicReference<AdEntry<AdInfo>> entry = new AtomicReference<>();
        // buildAd wraps the ad in an AdEntry and handleAd does nothing, so the entry reaches the
        // test only through the callback.
        com.dalsaria.euthenia.provider.bll.d.loader.AdLoader<AdEntry<AdInfo>> converter =
                new com.dalsaria.euthenia.provider.bll.d.loader.AdLoader<AdEntry<AdInfo>>(Schedulers.DEFAULT) {
                    @Override
                    protected void handleAd(AdEntry<AdInfo> adEntry) {
                    }

                    @Override
                    protected AdEntry<AdInfo> buildAd(AdInfo ad) {
                        return new AdEntry<>(ad);
                    }
                };
        converter.setCallback(new LoadCallback<AdInfo, AdEntry<AdInfo>>() {
            @Override
            public void onSuccess(AdEntry<AdInfo> adEntry) {
                entry.set(adEntry);
            }

            @Override
            public void onFailure(Throwable throwable) {
                // A failure is thrown as an AssertionError from the callback.
                throw new AssertionError(throwable);
            }
        });
        // Feeds the realtime ad in; the converter works on Schedulers.DEFAULT and the callback
        // fills entry.
        converter.onAdLoaded((AdInfo) splash.value.get());
        await(() -> entry.get() != null);
        return entry.get();
    }

    @Test
    public void showingReportsTheStatAndFetchesTheBrowseTrackingUrl() throws Exception {
        AdEntry<AdInfo> entry = splashEntry();
        new AdLoader().setShowing(entry, true);
        String general = "&appkey=" + DalsariaAdManager.getInstance().getAppKey()
                + "&channel=" + DalsariaAdManager.getInstance().getChannel();
        // Showing sends one stat with the general appkey and channel parameters and fetches the
        // browse tracking URL; both succeed, so neither the stat nor the config table keeps a row.
        await(() -> requests("POST ads.mirror.example/ad/stat adid=11" + general).size() == 1
                && requests("GET ads.origin.example/track/browse").size() == 1
                && rows(DaoHolder.getInstance().getStatRepository()) == 0
                && rows(DaoHolder.getInstance().getConfigRepository()) == 0);
        // The SDK fills the tracking URL with the ad id, 32-hex mac and aid values, a dm value and
        // a 36-character req id.
        assertTrue(requests("GET ads.origin.example/track/browse").get(0).matches("GET ads.origin.example/track/browse"
                + "\\?ad=11&mac=[0-9a-f]{32}&dm=com\\.dallelix\\.live\\.aishi&aid=[0-9a-f]{32}&req=[0-9a-f-]{36}"));
    }

    @Test
    public void hidingTransmitsTheBatchFetchesTheClickTrackingUrlAndResyncs() throws Exception {
        AdEntry<AdInfo> entry = splashEntry();
        // The app's start (DalsariaAdManager.init) fetched the ad list once already.
        final int synced = requests("POST ads.mirror.example/ad/list adposition=1").size();
        // Hiding sends the batch transmit, fetches the click tracking URL and syncs the splash
        // list again, so the list count rises to synced + 1.
        new AdLoader().setShowing(entry, false);
        await(() -> requests("GET ads.origin.example/track/click").size() == 1
                && requests("POST ads.mirror.example/ad/list adposition=1").size() == synced + 1);
        String transmit = requests("POST ads.mirror.example/ad/transmit adids=").get(0);
        // The batch entry carries the display time, istriggered 0 and daily and total frequencies
        // 3 and 30.
        assertTrue(transmit, transmit.matches(".*\\[\\{\"adid\":11,\"displaytime\":\\d+,\"istriggered\":0,"
                + "\"dailyfreq\":3,\"totalfreq\":30}].*"));
        assertTrue(requests("GET ads.origin.example/track/click").get(0).matches(".*\\?ad=11&mac=[0-9a-f]{32}&req=[0-9a-f-]{36}"));
    }

    @Test
    public void aBatchTransmitAndTrackingUrlThatFailOnBothHostsAreKeptAndTheBatchDroppedOnceSent() throws Exception {
        AdEntry<AdInfo> entry = splashEntry();
        // Both hosts down: the transmit is tried on the mirror and then the origin, and the failed
        // batch and tracking URL are kept as one stat row and one config row for adid 11.
        System.setProperty("standin.ad.down", "ads.mirror.example ads.origin.example");
        new AdLoader().setShowing(entry, false);
        await(() -> rows(DaoHolder.getInstance().getStatRepository()) == 1
                && rows(DaoHolder.getInstance().getConfigRepository()) == 1);
        TransmitRecord kept = (TransmitRecord) DaoHolder.getInstance().getStatRepository().queryFirst(null, null, null, null);
        assertEquals(Long.valueOf(11), kept.getAdid());
        assertNotNull(DaoHolder.getInstance().getConfigRepository().queryFirst(null, "adid = 11", null, null));
        assertTrue(requests("POST ads.mirror.example/ad/transmit").size() > 0);
        assertTrue(requests("POST ads.origin.example/ad/transmit").size() > 0);

        System.clearProperty("standin.ad.down");
        // With the hosts back, sending the kept record succeeds and its stat row is deleted.
        new BatchTransmitter().send(Collections.singletonList(kept));
        await(() -> rows(DaoHolder.getInstance().getStatRepository()) == 0);
    }
}
