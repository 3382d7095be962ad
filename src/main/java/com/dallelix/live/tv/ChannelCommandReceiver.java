/*
 * Handles three broadcast actions for the live screen. ADD_CUSTOM_CHANNEL pushes a channel list
 * into the presenter, and OPEN_CHANNEL_BY_KEY either steps channels or passes a keyword on.
 * UPDATE_DOWNLOAD_PROGRESS shows progress in the activity's download panel. The receiver reads and
 * drives fields of the LiveActivity it was built with, so that activity's presenter and download
 * views must exist before broadcasts arrive.
 */
package com.dallelix.live.tv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.dallelix.live.tv.data.bean.Channel;
import com.dallelix.live.tv.utils.Logger;

import java.util.ArrayList;

class ChannelCommandReceiver extends BroadcastReceiver {

    final LiveActivity activity;

    ChannelCommandReceiver(LiveActivity liveActivity) {
        this.activity = liveActivity;
    }

    public void onReceive(Context context, Intent intent) {
        if ("ADD_CUSTOM_CHANNEL".equals(intent.getAction())) {
            Logger.debug("action=" + intent.getAction());
            if (this.activity.presenter != null) {
                // The datas extra is taken as a serialized ArrayList of Channel; the cast is
                // unchecked.
                ArrayList<Channel> channels = (ArrayList<Channel>) intent.getSerializableExtra("datas");
                this.activity.presenter.updateChannels(channels);
            }
        } else if ("OPEN_CHANNEL_BY_KEY".equals(intent.getAction())) {
            Logger.debug("action=" + intent.getAction());
            String keyWord = intent.getStringExtra("keyWord");
            if (!TextUtils.isEmpty(keyWord)) {
                // Each direction calls the presenter twice, first with replay false and then with
                // replay true.
                if ("next".equals(keyWord)) {
                    this.activity.presenter.nextChannel(false);
                    this.activity.presenter.nextChannel(true);
                } else if ("prev".equals(keyWord)) {
                    this.activity.presenter.previousChannel(false);
                    this.activity.presenter.previousChannel(true);
                } else {
                    // Any keyword other than next or prev is handed to the activity's inputNumber.
                    this.activity.inputNumber(keyWord);
                }
            }
        } else if ("UPDATE_DOWNLOAD_PROGRESS".equals(intent.getAction())) {
            // Missing extras default to a total of 100 and a current value of 0.
            long total = intent.getLongExtra("total", 100);
            long current = intent.getLongExtra("current", 0);
            if (intent.getBooleanExtra("done", false)) {
                this.activity.downloadLayout.setVisibility(View.GONE);
            } else {
                this.activity.downloadLayout.setVisibility(View.VISIBLE);
                this.activity.downloadProgress.setMax((int) total);
                this.activity.downloadProgress.setProgress((int) current);
                // The percentage is computed in long before the int cast. For current 50 of total
                // 200, 5000 / 200 gives 25, shown as 25%.
                this.activity.downloadTitleText.setText(new StringBuilder("已上传：").append(((int) ((100 * current) / total))).append("%").toString());
            }
        }
    }
}
