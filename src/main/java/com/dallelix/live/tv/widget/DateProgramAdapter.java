/*
 * Feeds a list view with one row per ProgramInfo of a day, inflating item_date_program for rows
 * that are not recycled and filling in time, title and status icon. setList replaces the whole
 * content through ArrayAdapter's own clear and addAll, which notify the list view of the change.
 */
package com.dallelix.live.tv.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallelix.live.aishi.R;
import com.dallelix.live.tv.data.bean.ProgramInfo;

import java.util.List;

/**
 * A day's program rows: start time, title and, for a future program, the book (status 1) or
 * booked (status 3) icon. setList copies the list, since callers clear theirs afterwards.
 */
public class DateProgramAdapter extends ArrayAdapter<ProgramInfo> {

    public DateProgramAdapter(Context context) {
        super(context, R.layout.item_date_program);
    }

    public void setList(List<ProgramInfo> list) {
        clear();
        // A null list leaves the adapter empty instead of failing.
        if (list != null) {
            addAll(list);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is reused when the list hands one back, so every branch below must set the
        // icon, clearing it included, or a recycled row would keep the previous program's icon.
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.item_date_program, parent, false);
        ProgramInfo program = getItem(position);
        ((TextView) view.findViewById(R.id.tv_item_date_program_time)).setText(program.getShowTime());
        ((TextView) view.findViewById(R.id.tv_item_date_program_title)).setText(program.getPlayTitle());
        ImageView status = (ImageView) view.findViewById(R.id.iv_item_date_program_status);
        // Any status other than 1 or 3 clears the icon.
        if (program.getPlayStatus() == 1) {
            status.setImageResource(R.drawable.ic_live_yuyue);
        } else if (program.getPlayStatus() == 3) {
            status.setImageResource(R.drawable.ic_live_yiyuyue);
        } else {
            status.setImageDrawable(null);
        }
        return view;
    }
}
