/*
 * Classifies a failure as network-side when it is an IOException.
 */
package com.dalsaria.euthenia.util;

import java.io.IOException;

/**
 * Sorts failures.
 */
public final class ThrowableUtils {

    private ThrowableUtils() {
    }

    /**
     * Connection, time-out and other I/O failures, as opposed to answers the server gave.
     */
    public static boolean isNetworkException(Throwable throwable) {
        // Subclasses such as SocketTimeoutException also count; null gives false.
        return throwable instanceof IOException;
    }
}
