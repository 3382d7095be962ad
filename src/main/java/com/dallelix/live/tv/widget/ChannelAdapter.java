package com.dallelix.live.tv.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallelix.live.aishi.R;
import com.dallelix.live.tv.data.bean.Channel;

import java.util.ArrayList;
import java.util.List;

/**
 * Channel rows: number and title. setList copies the list, since callers clear theirs afterwards.
 */
public class ChannelAdapter extends BaseAdapter {

    private final Context context;
    private final List<Channel> channels = new ArrayList<Channel>();

    public ChannelAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<Channel> list) {
        channels.clear();
        if (list != null) {
            channels.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        channels.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public Channel getItem(int position) {
        return channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_channel, parent, false);
        Channel channel = channels.get(position);
        ((TextView) view.findViewById(R.id.tv_item_channel_num)).setText(String.valueOf(channel.getNum()));
        ((TextView) view.findViewById(R.id.tv_item_channel_title)).setText(channel.getTitle());
        return view;
    }
}
