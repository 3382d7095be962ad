/*
 * Shows three stacked TextViews: the item before the current one, the current one in larger text,
 * and the one after. Remote keys change currentItem through setCurrentItem, which redraws the
 * rows. OK or Enter passes the index to every clicking listener, in the order they were added. The
 * middle row turns white while the wheel has focus.
 */
package com.dallelix.live.tv.wheel.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallelix.live.aishi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel for the remote: the current item between its neighbours. UP and DOWN move the current
 * item, OK tells the clicking listeners which one it is.
 */
public class WheelView extends LinearLayout {

    /**
     * rows[1] always shows currentItem, while rows[0] and rows[2] show its neighbours or empty
     * text.
     */
    private final TextView[] rows = new TextView[3];
    private final List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();
    private ArrayWheelAdapter<?> adapter;
    private int currentItem;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setFocusable(true);
        for (int i = 0; i < rows.length; i++) {
            rows[i] = new TextView(context);
            rows[i].setGravity(Gravity.CENTER);
            rows[i].setSingleLine(true);
            // The middle row is 18sp and the neighbours 14sp; all start gray until focus arrives.
            rows[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, i == 1 ? 18 : 14);
            rows[i].setTextColor(getResources().getColor(R.color.gray));
            addView(rows[i], new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setWheelBackground(int resource) {
        setBackgroundResource(resource);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        this.adapter = adapter;
        // A new adapter always starts at its first item.
        currentItem = 0;
        updateRows();
    }

    public void setCurrentItem(int index) {
        // Out-of-range indexes are ignored, so UP on the first item and DOWN on the last change
        // nothing.
        if (adapter != null && index >= 0 && index < adapter.getItemsCount()) {
            currentItem = index;
            updateRows();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                setCurrentItem(currentItem - 1);
                // The key is consumed even when nothing moved, which keeps focus from leaving the
                // wheel at either end.
                return true;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                setCurrentItem(currentItem + 1);
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                // With no adapter or no items, OK is swallowed without telling any listener.
                if (adapter != null && adapter.getItemsCount() > 0) {
                    for (OnWheelClickedListener listener : clickingListeners) {
                        listener.onItemClicked(this, currentItem);
                    }
                }
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        rows[1].setTextColor(getResources().getColor(gainFocus ? R.color.white : R.color.gray));
    }

    private void updateRows() {
        for (int i = 0; i < rows.length; i++) {
            // For currentItem 0 the indexes are -1, 0 and 1, so the top row is blank.
            int index = currentItem - 1 + i;
            boolean shown = adapter != null && index >= 0 && index < adapter.getItemsCount();
            rows[i].setText(shown ? adapter.getItemText(index) : "");
        }
        // The drawable goes to the left of the middle row only; null clears it when there is no
        // adapter.
        rows[1].setCompoundDrawablesWithIntrinsicBounds(adapter != null ? adapter.getTextDrawable() : null, null, null, null);
    }
}
