/*
 * Builds a focusable side popup with category, child-category and channel columns beside a program
 * column, and keeps it open only while selections keep changing. The constructor wires the
 * listeners, fills the top categories and a row of seven date labels, then starts the dismiss
 * countdown. Focusing a date label passes its Mdate to ProgramRowSelectListener. filterPrograms
 * marks a day's programs against the clock and sets pendingPosition, selectedPosition and
 * currentProgram as a side effect. Choosing a channel plays it through the LivePresenter and
 * closes the popup.
 */
package com.dallelix.live.tv;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import android.support.v17.leanback.widget.Presenter;

import com.dallelix.live.aishi.R;
import com.dallelix.live.tv.data.bean.AppointmentInfo;
import com.dallelix.live.tv.data.bean.Categoty;
import com.dallelix.live.tv.data.bean.Channel;
import com.dallelix.live.tv.data.bean.Mdate;
import com.dallelix.live.tv.data.bean.ProgramInfo;
import com.dallelix.live.tv.widget.ChannelAdapter;
import com.dallelix.live.tv.widget.ChildCategotyAdapter;
import com.dallelix.live.tv.widget.DateProgramAdapter;
import com.dallelix.live.tv.widget.MListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The channel list (OK key): categories, child categories and channels, beside the playing
 * channel's programs of the focused date. It closes itself after a while without a key.
 */
public class ProgramListPopup extends PopupWindow implements View.OnFocusChangeListener,
        AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener {

    /**
     * Fifteen seconds with no selection change closes the popup. The timer ticks every second, but
     * the ticks do nothing.
     */
    private static final long IDLE_TIME = 15000;
    /**
     * DAY is a long, so i * DAY and its sum with currentTimeMillis are computed in long.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    /** Dates from DAYS_BACK days ago to DAYS_AHEAD days ahead. */
    private static final int DAYS_BACK = 3, DAYS_AHEAD = 3;

    Context context;
    LivePresenter controller;
    MListView categoryList, childCategotyList, channelList;
    /** The child-category column. */
    View firstStub;
    /** Row above custom channels (category 9000) that clears them. */
    View headerView;
    boolean showExitOption;
    boolean autoFocusChannel = true;
    ChildCategotyAdapter childCategotyAdapter;
    ChannelAdapter channelAdapter;
    ListView dateProgramList;
    DateProgramAdapter dateProgramAdapter;
    /**
     * Holds one Mdate per date label, at the same index as the label in dateRow. Index 0 is three
     * days back, index 3 is today and index 6 is three days ahead.
     */
    List<Mdate> dateAdapter = new ArrayList<Mdate>();
    LinearLayout dateRow;
    /** Row of the program on air, whose item is currentProgram; -1 when the day has none. */
    int pendingPosition = -1;
    /**
     * The row to select in the program column; it is 0 when no program is on air.
     */
    int selectedPosition;
    /**
     * The last on-air program found. filterPrograms does not clear it, so a day with none keeps
     * the earlier value.
     */
    ProgramInfo currentProgram;
    Channel currentChannel;
    /**
     * Null when no channel was playing at construction, and isBooked then finds nothing. Whenever
     * it is set, currentChannel is set too.
     */
    List<AppointmentInfo> appointments;
    private CountDownTimer dismissTimer;
    private final ProgramRowSelectListener rowSelectListener = new ProgramRowSelectListener(this);

    public ProgramListPopup(Context context, LivePresenter controller) {
        // Focusable so the popup takes key events while shown; it spans the full height.
        super(LayoutInflater.from(context).inflate(R.layout.layout_program_list, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        this.context = context;
        this.controller = controller;
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = getContentView();
        currentChannel = controller.getCurrentChannel();
        if (currentChannel != null) {
            appointments = controller.getAppointments(currentChannel.getId());
        }
        childCategotyAdapter = new ChildCategotyAdapter(context);
        channelAdapter = new ChannelAdapter(context);
        dateProgramAdapter = new DateProgramAdapter(context);

        categoryList = (MListView) view.findViewById(R.id.lv_categoty);
        childCategotyList = (MListView) view.findViewById(R.id.lv_child_categoty);
        firstStub = childCategotyList;
        channelList = (MListView) view.findViewById(R.id.lv_channel);
        dateProgramList = (ListView) view.findViewById(R.id.lv_date_program);
        // Inflated with channelList as parent for its layout params but not attached. It is only
        // ever compared by identity in onItemClick.
        headerView = LayoutInflater.from(context).inflate(R.layout.item_categoty, channelList, false);
        ((TextView) headerView).setText(R.string.clear_custom_channels);
        childCategotyList.setOnItemSelectedListener(this);
        // The channel column only restarts the countdown. The child-category column uses this
        // class's onItemSelected to load channels.
        channelList.setOnItemSelectedListener(new ChannelSelectListener(this));
        channelList.setOnItemClickListener(this);
        dateProgramList.setOnItemClickListener(new ProgramClickListener(this));

        dateRow = (LinearLayout) view.findViewById(R.id.ll_program_dates);
        // Each label shows "MM-dd", because substring(5) cuts the "yyyy-" part off the pattern; i
        // == 0 shows the today string instead.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        for (int i = -DAYS_BACK; i <= DAYS_AHEAD; i++) {
            Mdate mdate = new Mdate();
            // Each date is now plus whole days, formatted in the default time zone, so i = -3
            // gives the date three days back.
            mdate.setDate(format.format(new Date(System.currentTimeMillis() + i * DAY)));
            dateAdapter.add(mdate);
            TextView label = (TextView) LayoutInflater.from(context).inflate(R.layout.item_date, dateRow, false);
            label.setText(i == 0 ? context.getString(R.string.today) : mdate.getDate().substring(5));
            label.setOnFocusChangeListener(this);
            dateRow.addView(label);
        }

        // The top categories get their own ChildCategotyAdapter; childCategotyAdapter stays for
        // the second column.
        ChildCategotyAdapter categoryAdapter = new ChildCategotyAdapter(context);
        categoryAdapter.setList(controller.getCategories());
        categoryList.setAdapter(categoryAdapter);
        categoryList.setOnItemSelectedListener(new CategorySelectListener(this));
        // Selected once the list is on screen: a list not yet shown may count as in touch mode,
        // where a selection is not kept.
        categoryList.post(new Runnable() {
            @Override
            public void run() {
                categoryList.setSelection(ProgramListPopup.this.controller.getMainCategoryPos());
            }
        });
        // The countdown starts at construction, so an untouched popup closes after IDLE_TIME.
        startCountdown();
    }

    void startCountdown() {
        // Cancelling first keeps only one live timer, so each call grants a full IDLE_TIME from
        // now.
        if (dismissTimer != null) {
            dismissTimer.cancel();
        }
        dismissTimer = new PopupDismissTimer(this, IDLE_TIME, 1000).start();
    }

    @Override
    public void dismiss() {
        // This stops the countdown whichever way the popup closes, so a pending onFinish cannot
        // run after the popup is gone.
        if (dismissTimer != null) {
            dismissTimer.cancel();
            dismissTimer = null;
        }
        super.dismiss();
    }

    void updateDateLabels(int position) {
        // Only the label at position is selected; -1 or any out-of-range index clears them all.
        for (int i = 0; i < dateRow.getChildCount(); i++) {
            dateRow.getChildAt(i).setSelected(i == position);
        }
    }

    /**
     * A copy of the day's programs marked by the clock: 0 on air (it becomes the selected row), 1
     * to come, 3 to come and booked, 2 past. A day with none on air opens at its first row, even when
     * another day's programs arrived after this day was chosen.
     */
    List<ProgramInfo> filterPrograms(List programs) {
        List<ProgramInfo> result = new ArrayList<ProgramInfo>();
        // Play times are compared in seconds. The start is inclusive and the end exclusive: at now
        // = 1000, a program running from 900 to 1000 is past and one starting at 1000 is on air.
        long now = System.currentTimeMillis() / 1000;
        pendingPosition = -1;
        selectedPosition = 0;
        // The list is new but holds the caller's ProgramInfo objects, whose play status is
        // overwritten. Each element must be a ProgramInfo or the cast throws. If two programs
        // cover now, the later one wins.
        for (Object item : programs) {
            ProgramInfo program = (ProgramInfo) item;
            if (now >= program.getPlayEndTm()) {
                program.setPlayStatus(2);
            } else if (now >= program.getPlayStartTm()) {
                program.setPlayStatus(0);
                pendingPosition = selectedPosition = result.size();
                currentProgram = program;
            } else {
                program.setPlayStatus(isBooked(program) ? 3 : 1);
            }
            result.add(program);
        }
        return result;
    }

    private boolean isBooked(ProgramInfo program) {
        if (appointments != null) {
            for (AppointmentInfo info : appointments) {
                // A program is booked when an appointment has this channel's id and the same start
                // time.
                if (currentChannel.getId().equals(info.getId()) && info.getStartTime() == program.getPlayStartTm()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A date label got the focus: its programs load.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Only gaining focus loads programs. indexOfChild maps the label to its Mdate, which
        // ProgramRowSelectListener receives with the label wrapped in a leanback ViewHolder and
        // both row arguments null.
        if (hasFocus) {
            rowSelectListener.onItemSelected(new Presenter.ViewHolder(view),
                    dateAdapter.get(dateRow.indexOfChild(view)), null, null);
        }
    }

    /**
     * A child category was selected: its channels fill the channel column, unless they are
     * already there.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        startCountdown();
        Categoty child = childCategotyAdapter.getItem(position);
        // The channel column reloads only when it is empty or its first channel's ctype differs
        // from the child's keyword, so reselecting the same child keeps the list and its scroll.
        // setAdapter puts the list back at its top.
        if (channelAdapter.getCount() == 0 || channelAdapter.getItem(0).getCtype() != child.getKeyword()) {
            channelAdapter.setList(controller.getChannelsByCategory(child.getKeyword()));
            channelList.setAdapter(channelAdapter);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * A channel was chosen: it plays. The header row clears the custom channels instead.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // headerView is matched by identity, so only that row clears the custom channels.
        if (view == headerView) {
            controller.clearCustomChannels();
        } else {
            controller.playChannel((Channel) parent.getItemAtPosition(position));
        }
        // Either choice closes the popup and stops its timer.
        dismiss();
    }
}
