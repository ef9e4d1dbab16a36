package com.zalnetec.coupe.company.app.util;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 签到日历：the cells of this month's grid, weeks starting on Sunday.
 */
public class CalendarUtils {

	/** One 0 (a blank cell) for each weekday before the 1st, then the days 1..last. */
	public static ArrayList<Integer> getMonthDays() {
		Calendar calendar = Calendar.getInstance();
		// Only the day changes, so the month and year stay the current ones.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		ArrayList<Integer> days = new ArrayList<Integer>();
		// SUNDAY is 1, so a month starting on Wednesday (4) gets three blanks, for i = 1, 2 and 3.
		for (int i = Calendar.SUNDAY; i < calendar.get(Calendar.DAY_OF_WEEK); i++) {
			days.add(0);
		}
		int last = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int day = 1; day <= last; day++) {
			days.add(day);
		}
		return days;
	}

	/** Today's day of the month. */
	public static int getCurrentDay() {
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}
}
