/*
 * Parses server date strings to check whether a moment lies inside a dated period or how many days
 * are left, and tests "HH:mm" daily windows against the device's local clock. Every parse failure
 * turns into a negative answer (false, 0 or -1) instead of an exception.
 */
package com.dallelix.live.tv.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates of the sign-in server and "HH:mm" day windows.
 */
public class DateUtils {

	public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	private static final long DAY = 24 * 60 * 60 * 1000L;

	/**
	 * Whether now lies between start and end (both in format); false when either cannot be read.
	 */
	public static boolean isInPeriod(String start, String end, long now, String format) {
		try {
			// A new SimpleDateFormat is built on each call because the class is not thread-safe;
			// it parses in the device's default time zone.
			SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
			// Both ends count as inside: now equal to start or to end gives true.
			return sdf.parse(start).getTime() <= now && now <= sdf.parse(end).getTime();
		} catch (ParseException | NullPointerException e) {
			return false;
		}
	}

	/**
	 * Whole days, rounded up, from now to end; 0 when end has passed or cannot be read.
	 */
	public static int getRemainingDays(String end, long now, String format) {
		try {
			long left = new SimpleDateFormat(format, Locale.CHINA).parse(end).getTime() - now;
			// Adding DAY - 1 before dividing rounds up: 1 ms left gives 1, exactly one day gives
			// 1, one day and 1 ms gives 2.
			return left <= 0 ? 0 : (int) ((left + DAY - 1) / DAY);
		} catch (ParseException | NullPointerException e) {
			return 0;
		}
	}

	public static boolean isNowInRange(String start, String end) {
		return isInRange(start, end, System.currentTimeMillis());
	}

	/**
	 * Whether the time of day of millis lies in the window start-end ("HH:mm", end excluded). A
	 * window whose end is not after its start runs past midnight.
	 */
	public static boolean isInRange(String start, String end, long millis) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(millis);
		// Minutes since local midnight, e.g. 23:30 gives 1410.
		int now = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
		int from = minutes(start);
		int to = minutes(end);
		if (from < 0 || to < 0) {
			return false;
		}
		// Example: "22:00" to "06:00" gives from 1320 and to 360, so 23:30 (1410) and 05:59 (359)
		// are inside while 06:00 (360) is not; equal start and end make the window cover the whole
		// day.
		return from < to ? from <= now && now < to : now >= from || now < to;
	}

	private static int minutes(String time) {
		try {
			String[] parts = time.trim().split(":");
			// "9:5" gives 545; a string without ':' fails on parts[1] and a null one fails on
			// trim, and both are caught as RuntimeException and become -1.
			return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
		} catch (RuntimeException e) {
			return -1;
		}
	}

	public static String formatTime(long millis) {
		return new SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(new Date(millis));
	}

	public static long getCurrentTimeMillis() {
		return System.currentTimeMillis();
	}
}
