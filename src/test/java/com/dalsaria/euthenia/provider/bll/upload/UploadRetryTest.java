/*
 * Checks how BatchTransmitter and MonitorReporter deal with failed sends; setUp marks both hosts
 * down, so every request fails. transmits counts transmit requests across both hosts, and each
 * test compares that count, or the tracking requests, before and after a further send.
 */
package com.dalsaria.euthenia.provider.bll.upload;

import static com.dalsaria.euthenia.provider.AdStandIn.await;
import static com.dalsaria.euthenia.provider.AdStandIn.requests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.dalsaria.euthenia.provider.AdStandIn;
import com.dalsaria.euthenia.provider.dal.db.entity.MonitorRecord;
import com.dalsaria.euthenia.provider.dal.db.entity.TransmitRecord;
import com.dalsaria.euthenia.provider.dao.ConfigRepository;
import com.dalsaria.euthenia.provider.dao2.DaoHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Reports sent while the ad server's hosts are down.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadRetryTest {

    @Before
    public void setUp() throws Exception {
        AdStandIn.start();
        System.setProperty("standin.ad.down", "ads.mirror.example ads.origin.example");
    }

    private static int transmits() {
        return requests("POST ads.mirror.example/ad/transmit").size() + requests("POST ads.origin.example/ad/transmit").size();
    }

    @Test
    public void aBatchTransmitterSendsNoMoreAfterTwoFailedBatches() throws Exception {
        // A minimal record carrying only an ad id and a position.
        TransmitRecord record = new TransmitRecord();
        record.setAdId(11L);
        record.setPosition(1);
        final AtomicInteger failures = new AtomicInteger();
        BatchTransmitter transmitter = new BatchTransmitter();
        transmitter.setListener(new UploadListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure() {
                failures.incrementAndGet();
            }
        });
        // Each send waits for its own failure callback before the next, so failures reads 1 and
        // then 2.
        for (int i = 1; i <= 2; i++) {
            transmitter.send(Collections.singletonList(record));
            final int failed = i;
            await(() -> failures.get() == failed);
        }
        int sent = transmits();
        // After two failed batches the third send reaches neither host and raises no failure; the
        // 300 ms sleep leaves time for either to show up.
        transmitter.send(Collections.singletonList(record));
        Thread.sleep(300);
        assertEquals(sent, transmits());
        assertEquals(2, failures.get());
    }

    @Test
    public void aTrackingUrlKeptAfterANetworkFailureIsDroppedOnItsNextTry() throws Exception {
        MonitorRecord record = new MonitorRecord();
        record.setUrl("http://ads.origin.example/track/browse?ad=11");
        ConfigRepository cache = DaoHolder.getInstance().getConfigRepository();
        // Stored first so the test can see the record kept after the failure and gone after the
        // second handle.
        cache.insert(record);
        final AtomicReference<Boolean> outcome = new AtomicReference<>();
        MonitorReporter reporter = new MonitorReporter() {
            @Override
            public void onFinished(boolean success, String message, MonitorRecord model) {
                outcome.set(success);
            }
        };
        reporter.handle(record);
        await(() -> outcome.get() != null);
        assertFalse(outcome.get());
        MonitorRecord kept = (MonitorRecord) cache.queryFirst(null, null, null, null);
        // After the failed fetch, getRetryCount(0) on the kept record reads 1.
        assertEquals(1, kept.getRetryCount(0));

        int fetched = requests("GET ads.origin.example/track/").size();
        // Handling the kept record again deletes it with no further tracking request; the
        // assertions run right after handle returns, without waiting.
        reporter.handle(kept);
        assertNull(cache.queryFirst(null, null, null, null));
        assertEquals(fetched, requests("GET ads.origin.example/track/").size());
    }
}
