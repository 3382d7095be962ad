/*
 * Checks RequestBuilder through the decoded request log. outcome runs a built request and waits
 * for its listener, giving back the parsed response or a throwable. The tests cover how a GET
 * builds its query, when a failed mirror request is tried on the origin, and how a POST encodes
 * its form body.
 */
package com.dalsaria.euthenia.provider.http.task;

import static com.dalsaria.euthenia.provider.AdStandIn.await;
import static com.dalsaria.euthenia.provider.AdStandIn.requests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.provider.AdStandIn;
import com.dalsaria.euthenia.provider.core.net.http.response.DistributeResponse;
import com.dalsaria.euthenia.provider.dal.net.http.UrlHelper;
import com.dalsaria.euthenia.provider.dal.net.http.response.ResponseModel;
import com.dalsaria.euthenia.provider.dal.net.http.task.RequestBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class RequestTest {

    @Before
    public void setUp() throws Exception {
        AdStandIn.start();
    }

    /**
     * Runs the request; the response, or the failure's throwable (never null here).
     */
    private static <R extends ResponseModel> Object outcome(RequestBuilder.Builder<R> request) throws Exception {
        final AtomicReference<Object> outcome = new AtomicReference<>();
        request.setListener(new ResponseListener<R>() {
            @Override
            public void onSuccess(R response) {
                outcome.set(response);
            }

            @Override
            public void onFailure(int code, String msg, Throwable e) {
                // A failure without a throwable becomes an AssertionError with the message, so the
                // slot is never left null and await ends.
                outcome.set(e == null ? new AssertionError(msg) : e);
            }
        }).execute();
        await(() -> outcome.get() != null);
        return outcome.get();
    }

    @Test
    public void aGetCarriesItsParametersAndTheGeneralOnesInItsQuery() throws Exception {
        String appkey = "appkey=" + DalsariaAdManager.getInstance().getAppKey();
        String channel = "channel=" + DalsariaAdManager.getInstance().getChannel();
        // Added as b then a, the query lists a, appkey, b, channel, so own and general parameters
        // are sorted by name together; the log is decoded, so x y keeps its space.
        Object got = outcome(new RequestBuilder().request(UrlHelper.getStatUrl(), new DistributeResponse())
                .addParam("b", "x y").addParam("a", 1));
        assertTrue(((DistributeResponse) got).isSuccess());
        assertEquals(1, requests("GET ads.mirror.example/ad/stat?a=1&" + appkey + "&b=x y&" + channel).size());
    }

    @Test
    public void aFailedMirrorRequestIsRetriedOnTheOriginOnlyWhenAsked() throws Exception {
        // Only the mirror is down: with retry(true) the stat POST is answered by the origin.
        System.setProperty("standin.ad.down", "ads.mirror.example");
        Object retried = outcome(new RequestBuilder().request(UrlHelper.getStatUrl(), new DistributeResponse())
                .setPost(true).addParam("adid", 11).retry(true));
        assertTrue(((DistributeResponse) retried).isSuccess());
        assertEquals(1, requests("POST ads.origin.example/ad/stat").size());

        // Without retry the jump request fails after the mirror alone, and the origin never sees
        // it.
        Object failed = outcome(new RequestBuilder().request(UrlHelper.getJumpUrl(), new DistributeResponse())
                .setPost(true).addParam("adid", 11));
        assertTrue(failed instanceof Throwable);
        assertTrue(requests("POST ads.origin.example/ad/jump").isEmpty());
        assertFalse(requests("POST ads.mirror.example/ad/jump").isEmpty());
    }

    @Test
    public void aPostSendsItsParametersAsAFormBody() throws Exception {
        Object got = outcome(new RequestBuilder().request(UrlHelper.getStatUrl(), new DistributeResponse())
                .setPost(true).addParam("adid", 11).addParam("uuid", "1+1=2 & 3"));
        assertTrue(((DistributeResponse) got).isSuccess());
        // The value reaches the decoded log unchanged, + and & included, so it was form-encoded in
        // the body.
        assertTrue(requests("POST ads.mirror.example/ad/stat adid=11&").get(0).endsWith("&uuid=1+1=2 & 3"));
    }
}
