package com.zalnetec.coupe.company.app.util;

/**
 * The older screens' dates, on top of utils.DateUtils: today and yesterday for display
 * ("yyyy年MM月dd日"), and today as "yyyy-MM-dd".
 */
public class DateUtils extends com.zalnetec.coupe.company.app.utils.DateUtils {

	private static final long DAY = 24 * 60 * 60 * 1000L;

	public static String getToday() {
		// Passed as whole seconds in text, e.g. 1500000000123 ms gives "1500000000".
		return getDateToString2(String.valueOf(System.currentTimeMillis() / 1000));
	}

	public static String getYesterday() {
		// This is exactly 24 hours back, which is not always the calendar day before.
		return getDateToString2(String.valueOf((System.currentTimeMillis() - DAY) / 1000));
	}

	public static String getDate() {
		return getDate(System.currentTimeMillis());
	}
}
