/*
 * Loads the remote config, downloads the parser plugin it names, then checks that ChannelManager
 * answers through that plugin: playback URL, EPG, the day's programme list, time shift and replay.
 * A second test hands fetchDex a plugin with a wrong md5 and expects a refusal, the stored file
 * deleted and no parser method loaded. Each test resets the ChannelManager singleton, so the
 * manager is built only after the plugin fetch has finished.
 */
package com.dallelix.live.tv.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dallelix.live.tv.App;
import com.dallelix.live.tv.data.bean.ChannelEpgInfo;
import com.dallelix.live.tv.data.bean.ConfigInfo;
import com.dallelix.live.tv.data.bean.DexInfo;
import com.dallelix.live.tv.data.bean.ProgramInfo;
import com.dallelix.live.tv.utils.FileUtils;
import com.dallelix.live.tv.utils.JsonUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PluginTest {

    /**
     * Both the time shift and the replay calls resolve to this stream; only the query differs.
     */
    private static final String REPLAY = "http://tvlive.tvapp.example/streams/cctv1-replay.m3u8";

    @After
    public void tearDown() {
        Recorder.clearFetchedData();
    }

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        ChannelManager.instance = null;
    }

    @Test
    public void pluginIsDownloadedCheckedLoadedAndAnswersThroughChannelManager() throws Exception {
        Recorder recorder = new Recorder();
        RemoteConfigManager.getInstance().fetchRemoteConfig(recorder, recorder);
        recorder.await("onConfigLoaded");
        // value is read right after onConfigLoaded, before another kept callback can overwrite it.
        ConfigInfo config = (ConfigInfo) recorder.value;
        // The channel list is fetched through its own Recorder, so this recorder's queue and value
        // stay untouched.
        Recorder.fetchChannelList();
        RemoteConfigManager.getInstance().fetchDex(config.getDexInfo(), recorder);
        assertEquals("onSuccess", recorder.next());

        ChannelManager manager = ChannelManager.getInstance();
        manager.updateConfig(config, null);
        manager.setCurrentChannelById("cctv1");
        manager.playChannel(recorder);
        // Plugin-resolved playback: the stream URL, not VIP, no abroad trial, and no Mvideo,
        // recorded as null.
        assertEquals("startPlayback http://tvlive.tvapp.example/streams/cctv1.m3u8 false false null", recorder.await("startPlayback"));

        manager.loadCurrentEpg(recorder);
        recorder.await("onEpgLoaded");
        ChannelEpgInfo epg = (ChannelEpgInfo) recorder.value;
        assertEquals("CCTV-1 综合", epg.getName());
        // The EPG reports the source position as 1 of 2 and the stream as TS.
        assertEquals(1, epg.getSrcIndex());
        assertEquals(2, epg.getSrcSize());
        assertTrue(epg.isTs());
        assertNotNull(epg.getCurPlay());

        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        manager.loadProgramInfo("cctv1", today, recorder);
        recorder.await("onResult");
        List<ProgramInfo> programs = JsonUtil.parseList((String) recorder.value, ProgramInfo.class);
        // The day's list has 10 programmes, each starting when the one before it ends, and exactly
        // one has playStatus 0; curPlay ends with that programme's title.
        assertEquals(10, programs.size());
        assertEquals("朝闻天下", programs.get(1).getPlayTitle());
        assertEquals(programs.get(1).getPlayEndTm(), programs.get(2).getPlayStartTm());
        int live = 0;
        for (ProgramInfo program : programs) {
            live += program.getPlayStatus() == 0 ? 1 : 0;
            if (program.getPlayStatus() == 0) {
                assertTrue(epg.getCurPlay().endsWith(program.getPlayTitle()));
            }
        }
        assertEquals(1, live);

        // 600 is appended as the shift parameter; playSyurlChannel below passes begin and end as
        // parameters and echoes the title and both times to showChannel.
        manager.playTimeShift(recorder, 600);
        assertEquals("showPrompt " + REPLAY + "?shift=600 false false", recorder.await("showPrompt"));
        manager.playSyurlChannel(manager.getCurrentChannel(), recorder, "新闻联播", 1000L, 2800L);
        assertEquals("showChannel " + REPLAY + "?begin=1000&end=2800 false false 新闻联播 1000 2800", recorder.await("showChannel"));
    }

    @Test
    public void aPluginWithAWrongMd5IsRefusedAndTheOldOneIsNotUsed() throws Exception {
        File stored = new File(FileUtils.getFilePath(App.appContext, "LiveDex.jar"));
        // A plugin file is put in place first, so the test can see that a refused download deletes
        // the stored copy too.
        Files.copy(Paths.get("target/LiveDex.jar"), stored.toPath());
        DexInfo dexInfo = new DexInfo();
        dexInfo.setLibUrl("http://tvlive.tvapp.example/plugin/LiveDex.jar");
        dexInfo.setMd5("00000000000000000000000000000000");
        dexInfo.setVersion(4);
        Recorder recorder = new Recorder();
        RemoteConfigManager.getInstance().fetchDex(dexInfo, recorder);
        // The wrong md5 makes fetchDex report onFailure instead of onSuccess.
        assertEquals("onFailure", recorder.next());
        assertFalse(stored.exists());

        ChannelManager manager = ChannelManager.getInstance();
        // With the stored file gone, initDex has no plugin to load and parserMethod stays null.
        manager.initDex();
        assertNull(manager.parserMethod);
    }
}
