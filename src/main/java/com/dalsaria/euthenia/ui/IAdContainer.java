/*
 * Contract for a screen's ad slot: a display listener plus a trigger that starts it.
 */
package com.dalsaria.euthenia.ui;

import com.dalsaria.euthenia.manager.OnAdDisplayListener;

/**
 * An ad position on a screen: open() fetches its ad and shows it.
 */
public interface IAdContainer {

    void setOnAdDisplayListener(OnAdDisplayListener listener);

    void open();
}
