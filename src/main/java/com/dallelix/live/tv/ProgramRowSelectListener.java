/*
 * Reacts to a date being selected in the popup's leanback row. It resets the program click and
 * selection state, updates the date labels and requests the current channel's EPG for that date.
 * ProgramCallbackHandler handles the reply.
 */
package com.dallelix.live.tv;

import android.support.v17.leanback.widget.OnItemViewSelectedListener;
import android.support.v17.leanback.widget.Presenter;
import android.support.v17.leanback.widget.Row;
import android.support.v17.leanback.widget.RowPresenter;

import com.dallelix.live.tv.data.bean.Mdate;
import com.dallelix.live.tv.utils.Logger;

/**
 * Row选择监听
 */
class ProgramRowSelectListener implements OnItemViewSelectedListener {
    final ProgramListPopup owner;

    ProgramRowSelectListener(ProgramListPopup owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item,
                               RowPresenter.ViewHolder rowViewHolder, Row row) {
        Logger.log("onItemViewSelectedListener ");
        owner.startCountdown();
        int mPosition = owner.dateAdapter.indexOf(item);

        // pendingPosition -1 makes the next program click read its row from the adapter;
        // selectedPosition 0 makes the new list open at its first program.
        owner.pendingPosition = -1;
        owner.selectedPosition = 0;

        Mdate mdate = (Mdate) item;

        owner.updateDateLabels(mPosition);

        // A missing date or no current channel clears the program list at once instead of starting
        // a load.
        if (mdate != null && owner.currentChannel != null) {
            owner.controller.loadEpgForChannel(owner.currentChannel.getEpg_id(), mdate.getDate(), new ProgramCallbackHandler(this, itemViewHolder));

        } else {
            Logger.log("mdate == null|| mChannel== null");
            owner.dateProgramAdapter.clear();
            owner.dateProgramList.setAdapter(null);
        }

    }
}
