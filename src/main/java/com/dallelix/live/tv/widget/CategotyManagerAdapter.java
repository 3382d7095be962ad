package com.dallelix.live.tv.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallelix.live.aishi.R;
import com.dallelix.live.tv.data.bean.Categoty;

import java.util.List;

/**
 * The category manager's rows: title and whether the category is shown or hidden. It shows the
 * caller's list itself, so notifyDataSetChanged shows the caller's changes.
 */
public class CategotyManagerAdapter extends BaseAdapter {

    private final Context context;
    private final List<Categoty> categoties;

    public CategotyManagerAdapter(Context context, List<Categoty> categoties) {
        this.context = context;
        this.categoties = categoties;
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
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_categoty_manager, parent, false);
        Categoty categoty = categoties.get(position);
        ((TextView) view.findViewById(R.id.tv_item_categoty_manager_title)).setText(categoty.getTitle());
        ((TextView) view.findViewById(R.id.tv_item_categoty_manager_state))
                .setText(categoty.isClosed() ? R.string.categoty_hidden : R.string.categoty_shown);
        return view;
    }
}
