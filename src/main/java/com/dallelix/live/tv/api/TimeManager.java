/*
 * Singleton entry to the time-source chain. Each fetch method sends a GET and gives its callback
 * this manager, storeLocally and the listener, so the callback can move on to the next source. The
 * order is the Taobao source, then Letv, then the server, then the device clock. The login flows
 * always start at fetchTaobaoTime.
 */
package com.dallelix.live.tv.api;

import com.dallelix.live.tv.App;
import com.dallelix.live.tv.utils.HttpClient;

public class TimeManager {
    /**
     * Double-checked locking; volatile makes the fully built instance visible to other threads.
     */
    public static volatile TimeManager instance;

    public static TimeManager getInstance() {
        if (instance == null) {
            synchronized (TimeManager.class) {
                if (instance == null) {
                    instance = new TimeManager();
                }
            }
        }
        return instance;
    }

    private TimeManager() {
    }

    public void fetchTaobaoTime(boolean storeLocally, TimeListener listener) {
        HttpClient.getInstance(App.appContext).get("http://api.m.taobao.com/rest/api.do?api=mtop.common.getTimestamp",
                new TaobaoTimeCallback(this, storeLocally, listener));
    }

    public void fetchLetvTime(boolean storeLocally, TimeListener listener) {
        HttpClient.getInstance(App.appContext).get("http://g3.letv.com/r?format=1", new LetvTimeCallback(this, storeLocally, listener));
    }

    public void fetchServerTime(boolean storeLocally, TimeListener listener) {
        HttpClient.getInstance(App.appContext).get("http://clock.backend.example/service/getTime", new ServerTimeCallback(this, storeLocally, listener));
    }
}
