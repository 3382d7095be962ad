/*
 * A started service that turns each start intent carrying a keyWord extra into a broadcast with
 * the same extra; binding returns nothing.
 */
package com.dallelix.live.tv.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.dallelix.live.tv.data.Constants;

/**
 * Hands a key word from the phone ("next", "prev" or a channel number, as the intent's "keyWord")
 * to the live screen as an OPEN_CHANNEL_BY_KEY broadcast.
 */
public class KeyEventService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, or a missing or empty keyWord, sends nothing.
        String keyWord = intent == null ? null : intent.getStringExtra("keyWord");
        if (!TextUtils.isEmpty(keyWord)) {
            sendBroadcast(new Intent(Constants.ACTION_OPEN_CHANNEL_BY_KEY).putExtra("keyWord", keyWord));
        }
        // If the process is killed, the service is not restarted for this command.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
