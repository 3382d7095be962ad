/*
 * Receives the EPG response for a selected date as a JSON string and parses it into ProgramInfo
 * items. It then posts one of three updaters onto holder.view, which runs them on that view's UI
 * thread. A non-empty list goes to ProgramListUpdater; an empty parse or an empty string both
 * clear the date-program list.
 */
package com.dallelix.live.tv;

import android.support.v17.leanback.widget.Presenter;
import android.text.TextUtils;

import com.dallelix.live.tv.data.bean.ProgramInfo;
import com.dallelix.live.tv.utils.JsonUtil;
import com.dallelix.live.tv.utils.Logger;

import java.util.List;

class ProgramCallbackHandler implements ResultCallback {
    final ProgramRowSelectListener owner;
    /**
     * Used only to reach a view whose post queue runs the UI update.
     */
    private final Presenter.ViewHolder holder;

    ProgramCallbackHandler(ProgramRowSelectListener owner, Presenter.ViewHolder holder) {
        this.owner = owner;
        this.holder = holder;
    }

    // 节目信息
    @Override
    public void onResult(String infos) {
        if (!TextUtils.isEmpty(infos)) {
            // Parsing runs on the calling thread; only the list updates are posted to the view.
            final List<ProgramInfo> programInfos = JsonUtil.parseList(infos, ProgramInfo.class);
            if (null != programInfos && programInfos.size() > 0) {
                holder.view.post(new ProgramListUpdater(this, programInfos));
            } else {
                holder.view.post(new EmptyProgramsUpdater(this));
            }
        } else {
            Logger.log("infos==null");
            holder.view.post(new NullInfoProgramsUpdater(this));
        }
    }
}
