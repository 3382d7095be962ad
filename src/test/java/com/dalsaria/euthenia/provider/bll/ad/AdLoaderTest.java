package com.dalsaria.euthenia.provider.bll.ad;

import static com.dalsaria.euthenia.provider.AdStandIn.await;
import static com.dalsaria.euthenia.provider.AdStandIn.md5;
import static com.dalsaria.euthenia.provider.AdStandIn.requests;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalsaria.euthenia.provider.AdStandIn;
import com.dalsaria.euthenia.provider.bll.entry.AdPosition;
import com.dalsaria.euthenia.provider.core.net.http.response.AdResponse;
import com.dalsaria.euthenia.provider.dal.model.entity.AdInfo;
import com.dalsaria.euthenia.provider.dao2.DaoHolder;
import com.dalsaria.euthenia.provider.thread.AdSubscriber;
import com.dalsaria.euthenia.provider.video.VideoCache;
import com.dalsaria.euthenia.util.image.loader.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class AdLoaderTest {

    private static final String MEDIA = "http://ads.origin.example/media/";

    @Before
    public void setUp() throws Exception {
        AdStandIn.start();
    }

    /**
     * The ad list of the splash position, stored and its media cached (as reportAdPositionShown does).
     */
    private static void syncSplash() throws Exception {
        new AdLoader().reportAdPositionShown(AdPosition.SPLASH.getId());
        final File video = new File(VideoCache.getVideoPathSafe(md5("splash.mp4")));
        await(video::exists);
    }

    private static Long[] adids(List<AdInfo> ads) {
        Long[] adids = new Long[ads.size()];
        for (int i = 0; i < adids.length; i++) {
            adids[i] = ads.get(i).getAdId();
        }
        return adids;
    }

    private static List<AdInfo> loadSplashAds() throws Exception {
        final AtomicReference<List<AdInfo>> result = new AtomicReference<>();
        AdLoader.loadSplashAds(result::set);
        await(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void adListSyncStoresAdsAndCachesTheirMedia() throws Exception {
        syncSplash();

        DaoHolder daos = DaoHolder.getInstance();
        assertEquals(4, daos.getPlacementRepository().queryList(null, null, null, null).size());
        assertEquals(4, daos.getAdvertisementRepository().queryList(null, null, null, null).size());
        assertEquals(4, daos.getContentRepository().queryList(null, null, null, null).size());
        assertEquals(4, daos.getFreqControlRepository().queryList(null, null, null, null).size());
        assertEquals(2, daos.getSplashRepository().queryList(null, null, null, null).size());
        assertEquals(1, daos.getIconRepository().queryList(null, null, null, null).size());
        ImageLoader images = ImageLoader.getInstance();
        assertNotNull(images.getCachedBytes(MEDIA + "splash.png"));
        assertNotNull(images.getCachedBytes(MEDIA + "cover.png"));
        assertNotNull(images.getCachedBytes(MEDIA + "icon.png"));
        // stale.png is listed with an md5 that is not its own: fetched, not kept.
        assertEquals(1, requests("GET ads.origin.example/media/stale.png").size());
        assertNull(images.getCachedBytes(MEDIA + "stale.png"));
    }

    @Test
    public void cachedAdsFollowDatesTimeStampsFrequencyAndVideos() throws Exception {
        syncSplash();
        // 14 has no views left, 13 has closed; the rest newest first.
        assertArrayEquals(new Long[]{11L, 12L}, adids(loadSplashAds()));
        await(() -> DaoHolder.getInstance().getAdvertisementRepository()
                .queryFirst(null, "adid = 13", null, null) == null);
        assertEquals(1, DaoHolder.getInstance().getSplashRepository().queryList(null, null, null, null).size());

        // A time stamp from the ad server (as a batch transmit answers) holds an ad back until then.
        AdResponse answer = new AdResponse();
        answer.parse("{\"code\":0,\"ads\":[{\"adid\":11,\"time_stamp\":" + (System.currentTimeMillis() + 60000) + "}]}",
                AdResponse.class);
        DaoHolder.getInstance().getPlacementRepository().saveAll(answer.getAds());
        assertArrayEquals(new Long[]{12L}, adids(loadSplashAds()));

        // A splash video ad whose video is not on disk is not offered.
        VideoCache.deleteVideo(md5("splash.mp4"));
        assertEquals(0, loadSplashAds().size());
    }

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
        assertTrue(requests("POST ads.mirror.example/ad/realtime").get(0).contains("adids=11,12&adposition=1"));

        // No ad for the position: the error reaches the subscriber and the position's ad list is fetched.
        Thread.sleep(150);
        Result floating = new Result();
        new AdLoader().request(AdPosition.VIDEO_FLOAT, floating);
        await(() -> floating.value.get() != null);
        assertTrue(floating.value.get() instanceof Throwable);
        await(() -> requests("POST ads.mirror.example/ad/list").toString().contains("adposition=5"));
    }
}
