/*
 * A ListView that moves D-pad focus between three lists found by id in the same root view:
 * category, child category and channel. Right from category goes to child category, or to channel
 * if child category has no items; right from child category goes to channel; left mirrors this. A
 * list counts as a target only when it has an adapter with at least one item, and in every other
 * case the key falls through to normal ListView handling. The class also swallows
 * IllegalStateException during layout, and on focus change it scrolls the selection and swaps the
 * selector drawable.
 */
package com.dallelix.live.tv.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.dallelix.live.aishi.R;

public class MListView extends ListView {

    public MListView(Context context) {
        super(context);
    }

    public MListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Overrides dispatchKeyEvent method to change focus between the lists on left and right key presses
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_DOWN is intercepted; the matching ACTION_UP always goes to the default
        // handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();

            // 向右键控制在列表间切换焦点
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                View root = getRootView();
                if (root != null) {
                    // 大类的焦点向右移动
                    if (this.getId() == R.id.lv_categoty) {
                        // The view found by id must be an MListView, or the cast throws
                        // ClassCastException.
                        MListView viewRight = (MListView) root
                                .findViewById(R.id.lv_child_categoty);
                        if (viewRight != null && viewRight.getAdapter() != null
                                && viewRight.getAdapter().getCount() > 0) {
                            viewRight.requestFocus();
                            // Returning true consumes the key, so ListView never handles this
                            // press.
                            return true;
                        } else {
                            viewRight = (MListView) root.findViewById(R.id.lv_channel);
                            if (viewRight != null && viewRight.getAdapter() != null
                                    && viewRight.getAdapter().getCount() > 0) {
                                viewRight.requestFocus();
                                return true;
                            }
                        }
                    }
                    if (this.getId() == R.id.lv_child_categoty) {
                        MListView viewRight = (MListView) root
                                .findViewById(R.id.lv_channel);
                        if (viewRight != null && viewRight.getAdapter() != null
                                && viewRight.getAdapter().getCount() > 0) {
                            viewRight.requestFocus();
                            return true;
                        }
                    }
                }
            }

            // 向左键控制在列表间切换焦点
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                View root = getRootView();
                if (root != null) {
                    if (this.getId() == R.id.lv_channel) {
                        MListView viewLeft = (MListView) root.findViewById(R.id.lv_child_categoty);
                        if (viewLeft != null && viewLeft.getAdapter() != null
                                && viewLeft.getAdapter().getCount() > 0) {
                            viewLeft.requestFocus();
                            return true;
                        } else {
                            viewLeft = (MListView) root.findViewById(R.id.lv_categoty);
                            if (viewLeft != null && viewLeft.getAdapter() != null
                                    && viewLeft.getAdapter().getCount() > 0) {
                                viewLeft.requestFocus();
                                return true;
                            }
                        }
                    }
                    if (this.getId() == R.id.lv_child_categoty) {
                        MListView viewLeft = (MListView) root.findViewById(R.id.lv_categoty);
                        if (viewLeft != null && viewLeft.getAdapter() != null
                                && viewLeft.getAdapter().getCount() > 0) {
                            viewLeft.requestFocus();
                            return true;
                        }
                    }
                }
            }
        }
        // Reached for other keys, for ids that are not among the three lists, and when no
        // neighbouring list has items.
        return super.dispatchKeyEvent(event);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void layoutChildren() {
        try {
            // An IllegalStateException thrown while laying out the children is caught and logged
            // instead of propagating.
            super.layoutChildren();
        } catch (IllegalStateException e) {
            Log.e("ChannelListView", "This is not realy dangerous problem.");
        }
    }


    @Override
    protected void onFocusChanged(boolean gainFocus, int direction,
                                  Rect previouslyFocusedRect) {
        // The position is read before the super call and reused after it to scroll the list.
        int position = getSelectedItemPosition();
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

        View child = getSelectedView();
        if (child != null) {
            if (gainFocus) {
                // Places the selected row four child-heights below the top, so with 50px rows it
                // sits 200px down.
                setSelectionFromTop(position, child.getHeight() * 4);
                // The selector changes only when a selected child exists; with no selection,
                // neither the scroll nor the selector changes.
                setSelector(R.drawable.wheel_va_focus);
            } else {
                setSelector(R.drawable.wheel_val);
            }
        }
    }
}
