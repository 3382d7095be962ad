/*
 * Handles clicks on a row of the popup's date-program list by acting on the program's play status:
 * play the live channel, book or cancel an appointment, or start playback of a past program.
 * Booking and cancelling flip the status between 1 and 3, swap the row's icon in place and refresh
 * owner.appointments, so a second click undoes the first. Both ways of playing dismiss the popup.
 */
package com.dallelix.live.tv;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.dallelix.live.aishi.R;
import com.dallelix.live.tv.data.bean.ProgramInfo;

class ProgramClickListener implements AdapterView.OnItemClickListener {
    final ProgramListPopup owner;

    ProgramClickListener(ProgramListPopup owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        owner.startCountdown();
        // When position equals pendingPosition, the currentProgram already set on owner is kept
        // instead of being read from the adapter. ProgramRowSelectListener resets pendingPosition
        // to -1, so after a date change every click reads its row.
        if (owner.pendingPosition != position) {
            owner.currentProgram = (ProgramInfo) ((Adapter) parent.getAdapter()).getItem(position);
        }
        if (owner.currentProgram != null) {
            // Every branch uses owner.currentChannel, so a channel must be set whenever a program
            // can be clicked; statuses other than 0 to 3 do nothing.
            int status = owner.currentProgram.getPlayStatus();
            if (status == 0) {//直播中，直接跳转播放
                owner.controller.playChannelById(owner.currentChannel.getId());
                owner.dismiss();
            } else if (status == 1)//未直播开始预约
            {
                owner.currentProgram.setPlayStatus(3);
                owner.controller.addAppointment(owner.currentChannel.getId(), owner.currentChannel.getTitle(), owner.currentProgram.getPlayTitle(), owner.currentProgram.getShowTime(), owner.currentProgram.getPlayStartTm());
                // The icon is changed on the clicked row's view directly rather than through the
                // adapter.
                ImageView statusIco = (ImageView) view.findViewById(R.id.iv_item_date_program_status);
                if (statusIco != null) {
                    statusIco.setImageResource(R.drawable.ic_live_yiyuyue);
                }
                owner.appointments = owner.controller.getAppointments(owner.currentChannel.getId());
            } else if (status == 2) //点播，直接上报
            {
                // destroyBackPlay is called before playBack, which receives the channel plus the
                // program's title, start time and end time.
                owner.controller.destroyBackPlay();
                owner.controller.playBack(owner.currentChannel, owner.currentProgram.getPlayTitle(), owner.currentProgram.getPlayStartTm(), owner.currentProgram.getPlayEndTm());
                owner.dismiss();
            } else if (status == 3)//点击已经预约过的,取消预约
            {
                owner.currentProgram.setPlayStatus(1);
                owner.controller.cancelAppointment(owner.currentChannel.getId(), owner.currentProgram.getPlayStartTm());
                ImageView statusIco = (ImageView) view.findViewById(R.id.iv_item_date_program_status);
                if (statusIco != null) {
                    statusIco.setImageResource(R.drawable.ic_live_yuyue);
                }
                owner.appointments = owner.controller.getAppointments(owner.currentChannel.getId());
            }
        }

    }
}
