/*
 * Loads the question of a tapped calendar day of the current month, ignoring cells that show no
 * day or a day after today.
 */
package com.zalnetec.coupe.company.app.activity.sign;

import android.view.View;
import android.widget.AdapterView;

import com.zalnetec.coupe.company.app.util.CalendarUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 点击日历上的一天（本月、不晚于今天）：显示那一天的日期和题目
 */
public class CalendarItemClickListener implements AdapterView.OnItemClickListener {

	private final SignInActivity activity;

	public CalendarItemClickListener(SignInActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// getMonthDays gives the day number for each grid cell by position, with 0 for cells that
		// show no day.
		int day = CalendarUtils.getMonthDays().get(position);
		if (day == 0 || day > activity.currentDay) {
			return;
		}
		// selectedPosition is recorded only for accepted taps.
		activity.selectedPosition = position;
		// The date starts from the current time with only the day replaced, so year and month are
		// always the current ones.
		Calendar date = Calendar.getInstance();
		date.set(Calendar.DAY_OF_MONTH, day);
		activity.todayText.setText(new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(date.getTime()));
		// The display text uses the Chinese year-month-day pattern, while loadQA gets the same day
		// as yyyy-MM-dd.
		activity.loadQA(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date.getTime()));
	}
}
