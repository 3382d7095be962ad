package com.dallelix.live.tv.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallelix.live.aishi.R;
import com.dallelix.live.tv.data.bean.ProgramInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A day's program rows: start time, title and, for a future program, the book (status 1) or
 * booked (status 3) icon. setList copies the list, since callers clear theirs afterwards.
 */
public class DateProgramAdapter extends BaseAdapter {

    private final Context context;
    private final List<ProgramInfo> programs = new ArrayList<ProgramInfo>();

    public DateProgramAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<ProgramInfo> list) {
        programs.clear();
        if (list != null) {
            programs.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        programs.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return programs.size();
    }

    @Override
    public ProgramInfo getItem(int position) {
        return programs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_date_program, parent, false);
        ProgramInfo program = programs.get(position);
        ((TextView) view.findViewById(R.id.tv_item_date_program_time)).setText(program.getShowTime());
        ((TextView) view.findViewById(R.id.tv_item_date_program_title)).setText(program.getPlayTitle());
        ImageView status = (ImageView) view.findViewById(R.id.iv_item_date_program_status);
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
