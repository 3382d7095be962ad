package com.dallelix.andserver.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.dallelix.live.tv.data.Constants;
import com.dallelix.live.tv.data.bean.Channel;
import com.dallelix.live.tv.service.KeyEventService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CoreServiceTest {

    private static final String SERVER = "http://127.0.0.1:" + Constants.SERVER_PORT;

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<CoreService> server;

    @After
    public void tearDown() {
        server.destroy();
    }

    private void startServerAsTheLiveScreenDoes() {
        new ServerHelper(app).start();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CoreService.class.getName(), started.getComponent().getClassName());
        server = Robolectric.buildService(CoreService.class, started).create().startCommand(0, 1);
    }

    private static int request(String method, String path, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(SERVER + path).openConnection();
        connection.setRequestMethod(method);
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        return connection.getResponseCode();
    }

    private List<String> sentActions() {
        List<String> actions = new ArrayList<String>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            actions.add(intent.getAction() + (intent.getBooleanExtra("done", false) ? " done" : ""));
        }
        return actions;
    }

    @Test
    public void channelListFromAPhoneIsBroadcastWithItsProgressAndAMalformedOneIsRefused() throws Exception {
        startServerAsTheLiveScreenDoes();
        String list = "CCTV-1,http://tvlive.tvapp.example/streams/cctv1.ts\n"
                + "家庭影院,http://tvlive.tvapp.example/streams/home.ts#http://tvlive.tvapp.example/streams/home2.ts\n";
        assertEquals(200, request("POST", "/channels", list));
        assertEquals(Arrays.asList(Constants.ACTION_UPDATE_DOWNLOAD_PROGRESS, Constants.ACTION_UPDATE_DOWNLOAD_PROGRESS + " done",
                Constants.ACTION_ADD_CUSTOM_CHANNEL), sentActions());
        Intent progress = shadowOf(app).getBroadcastIntents().get(0);
        long length = list.getBytes(StandardCharsets.UTF_8).length;
        assertEquals(length, progress.getLongExtra("total", 0));
        assertEquals(length, progress.getLongExtra("current", 0));
        @SuppressWarnings("unchecked")
        ArrayList<Channel> channels = (ArrayList<Channel>) shadowOf(app).getBroadcastIntents().get(2).getSerializableExtra("datas");
        assertEquals(2, channels.size());
        assertEquals("家庭影院", channels.get(1).getTitle());
        assertEquals(2, channels.get(1).getNum());
        assertEquals(Arrays.asList("http://tvlive.tvapp.example/streams/home.ts", "http://tvlive.tvapp.example/streams/home2.ts"),
                channels.get(1).getUrls());

        shadowOf(app).clearBroadcastIntents();
        assertEquals(400, request("POST", "/channels", "CCTV-1 http://tvlive.tvapp.example/streams/cctv1.ts\n"));
        assertEquals(400, request("POST", "/channels", "CCTV-1,cctv1.ts\n"));
        assertEquals(404, request("GET", "/channels", null));
        assertTrue(!sentActions().contains(Constants.ACTION_ADD_CUSTOM_CHANNEL));
    }

    @Test
    public void keyWordsFromAPhoneOpenChannelsByKey() throws Exception {
        startServerAsTheLiveScreenDoes();
        List<String> keyWords = new ArrayList<String>();
        for (String keyWord : new String[]{"next", "prev", "12"}) {
            assertEquals(200, request("GET", "/key?keyWord=" + keyWord, null));
            Robolectric.buildService(KeyEventService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        }
        assertEquals(400, request("GET", "/key?keyWord=rm", null));
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            assertEquals(Constants.ACTION_OPEN_CHANNEL_BY_KEY, intent.getAction());
            keyWords.add(intent.getStringExtra("keyWord"));
        }
        assertEquals(Arrays.asList("next", "prev", "12"), keyWords);
    }
}
