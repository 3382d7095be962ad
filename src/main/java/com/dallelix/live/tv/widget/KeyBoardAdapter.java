/*
 * Supplies NumberKeyBoard with its twelve key labels and sets the board to three columns in its
 * constructor. This keeps the position order here and the 3-column arithmetic in
 * KeyBoardKeyListener in step. Each cell is an item_keyboard TextView showing the label at its
 * position.
 */
package com.dallelix.live.tv.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallelix.live.aishi.R;

/**
 * The keypad's twelve keys in three columns: 1-9 at positions 0-8, delete at 9, 0 at 10 and OK
 * at 11.
 */
public class KeyBoardAdapter extends BaseAdapter {

    private final String[] keys;
    private final Context context;

    public KeyBoardAdapter(NumberKeyBoard board, Context context) {
        this.context = context;
        keys = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9",
                context.getString(R.string.keyboard_delete), "0", context.getString(R.string.keyboard_ok)};
        // Set here next to the key order, because KeyBoardKeyListener's edge checks assume exactly
        // three columns.
        board.setNumColumns(3);
    }

    @Override
    public int getCount() {
        return keys.length;
    }

    @Override
    public String getItem(int position) {
        // Positions outside 0 to 11 throw ArrayIndexOutOfBoundsException.
        return keys[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_keyboard, parent, false));
        view.setText(keys[position]);
        return view;
    }
}
