/*
 * Backs a category list with an ArrayAdapter that setList fills, showing each Categoty as its
 * title in item_categoty.
 */
package com.dallelix.live.tv.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dallelix.live.aishi.R;
import com.dallelix.live.tv.data.bean.Categoty;

import java.util.List;

/**
 * Category rows showing the title. setList copies the list, since callers clear theirs afterwards.
 */
public class ChildCategotyAdapter extends ArrayAdapter<Categoty> {

    public ChildCategotyAdapter(Context context) {
        super(context, R.layout.item_categoty);
    }

    public void setList(List<Categoty> list) {
        // clear and addAll each notify observers by default, so the list redraws; a null list
        // leaves the adapter empty.
        clear();
        if (list != null) {
            addAll(list);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast needs the root of item_categoty to be a TextView; any other root throws
        // ClassCastException.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.item_categoty, parent, false));
        view.setText(getItem(position).getTitle());
        return view;
    }
}
