/*
 * Holds an ad's text beside its AdInfo; the text is null until setText, which takes a String while
 * getText returns a CharSequence.
 */
package com.dalsaria.euthenia.ui.sample.text;

import android.support.annotation.NonNull;

import com.dalsaria.euthenia.provider.bll.model.AdEntry;
import com.dalsaria.euthenia.provider.dal.model.entity.AdInfo;

/**
 * A text ad.
 */
public class TextAdEntry extends AdEntry<AdInfo> {

    private CharSequence text;

    public TextAdEntry(@NonNull AdInfo info) {
        super(info);
    }

    public CharSequence getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
