/*
 * A value holding an event code; post only writes that code to the debug log through Logger and
 * sends it nowhere else.
 */
package com.dalsaria.euthenia.manager;

import com.dalsaria.euthenia.util.log.Logger;

/**
 * An SDK event with its code (10086: a push app is shown); posting it logs it.
 */
public class AdEvent {

    private static final String TAG = AdEvent.class.getSimpleName();

    private final long code;

    public AdEvent(long code) {
        this.code = code;
    }

    public static void post(AdEvent event) {
        Logger.debug(TAG, "event " + event.code);
    }
}
