/*
 * Gives the midnight timestamp used to group counts by local day.
 */
package com.dalsaria.euthenia.util;

import java.util.Calendar;

/**
 * Day stamps for the daily frequency counts.
 */
public final class ClockUtils {

    private ClockUtils() {
    }

    /**
     * The start of today, local time, in milliseconds.
     */
    public static long getDayTime() {
        // Calendar uses the default time zone, so 15:30 local time becomes 00:00:00.000 of the
        // same local day. Two calls on the same day therefore give equal values.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
