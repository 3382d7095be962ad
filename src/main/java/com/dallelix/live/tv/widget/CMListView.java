/*
 * A plain ListView subclass offering only the layout-inflation constructor, so it is created from
 * XML.
 */
package com.dallelix.live.tv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The category manager's list.
 */
public class CMListView extends ListView {

    public CMListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
