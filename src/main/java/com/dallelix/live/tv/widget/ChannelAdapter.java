/*
 * Backs a channel list with an ArrayAdapter that setList fills, drawing each Channel as its number
 * and title in item_channel.
 */
package com.dallelix.live.tv.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dallelix.live.aishi.R;
import com.dallelix.live.tv.data.bean.Channel;

import java.util.List;

/**
 * Channel rows: number and title. setList copies the list, since callers clear theirs afterwards.
 */
public class ChannelAdapter extends ArrayAdapter<Channel> {

    public ChannelAdapter(Context context) {
        super(context, R.layout.item_channel);
    }

    public void setList(List<Channel> list) {
        // clear and addAll each notify observers by default, so the list redraws; a null list
        // leaves the adapter empty.
        clear();
        if (list != null) {
            addAll(list);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.item_channel, parent, false);
        // String.valueOf gives text whatever type getNum returns; passed as an int, setText would
        // take it as a string resource id.
        Channel channel = getItem(position);
        ((TextView) view.findViewById(R.id.tv_item_channel_num)).setText(String.valueOf(channel.getNum()));
        ((TextView) view.findViewById(R.id.tv_item_channel_title)).setText(channel.getTitle());
        return view;
    }
}
