/*
 * Binds Categoty items to item_categoty_manager rows, reusing recycled rows, and shows each row's
 * title with a shown or hidden label taken from isClosed.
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
 * The category manager's rows: title and whether the category is shown or hidden. It shows the
 * caller's list itself, so notifyDataSetChanged shows the caller's changes.
 */
public class CategotyManagerAdapter extends ArrayAdapter<Categoty> {

    public CategotyManagerAdapter(Context context, List<Categoty> categoties) {
        super(context, R.layout.item_categoty_manager, categoties);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; both texts are set again below, so no old value
        // survives.
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.item_categoty_manager, parent, false);
        // isClosed true shows the categoty_hidden string and false shows categoty_shown; both are
        // string resource ids.
        Categoty categoty = getItem(position);
        ((TextView) view.findViewById(R.id.tv_item_categoty_manager_title)).setText(categoty.getTitle());
        ((TextView) view.findViewById(R.id.tv_item_categoty_manager_state))
                .setText(categoty.isClosed() ? R.string.categoty_hidden : R.string.categoty_shown);
        return view;
    }
}
