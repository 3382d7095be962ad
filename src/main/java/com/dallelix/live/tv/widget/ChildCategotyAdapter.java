package com.dallelix.live.tv.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallelix.live.aishi.R;
import com.dallelix.live.tv.data.bean.Categoty;

import java.util.ArrayList;
import java.util.List;

/**
 * Category rows showing the title. setList copies the list, since callers clear theirs afterwards.
 */
public class ChildCategotyAdapter extends BaseAdapter {

    private final Context context;
    private final List<Categoty> categoties = new ArrayList<Categoty>();

    public ChildCategotyAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<Categoty> list) {
        categoties.clear();
        if (list != null) {
            categoties.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        categoties.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return categoties.size();
    }

    @Override
    public Categoty getItem(int position) {
        return categoties.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_categoty, parent, false));
        view.setText(categoties.get(position).getTitle());
        return view;
    }
}
