/*
 * Sample binder that shows an ad entry's text in a plain TextView.
 */
package com.dalsaria.euthenia.ui.sample.text;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.dalsaria.euthenia.provider.bll.entry.binder.AdBinder;
import com.dalsaria.euthenia.provider.bll.model.AdEntry;

/**
 * 文字广告
 */
public class TextAdBinder extends AdBinder {


    @Nullable
    @Override
    public View createView(@NonNull Context context) {
        TextView tv = newTextView(context);
        onViewCreated(tv);
        return tv;
    }

    protected boolean fillText(TextView tv, TextAdEntry adEntry) {
        tv.setText(adEntry.getText());
        return true;
    }

    public void onViewCreated(TextView tv) {

    }

    @Nullable
    public TextView newTextView(@NonNull Context context) {
        return new TextView(context);
    }

    @Override
    public void onUnbind(View view) {
    }

    @Override
    protected boolean onBind(View view, AdEntry adEntry) {
        // fillText always returns true. Binding fails only if the view is not a TextView or the
        // entry not a TextAdEntry; AdBinder.bind then sends the ClassCastException to the
        // listener.
        return fillText((TextView) view, (TextAdEntry) adEntry);
    }
}
