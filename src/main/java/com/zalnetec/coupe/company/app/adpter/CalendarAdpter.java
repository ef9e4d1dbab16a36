/*
 * Adapter for a month of sign-in cells. It takes a list of day numbers, where 0 marks a blank
 * cell, and a list of signed-in days. For each cell, getView compares the day with today's day of
 * month. It then picks a success, failed or not-yet icon and enables or disables the cell. Rows
 * are recycled through a CalendarHolder kept in the view tag.
 */
package com.zalnetec.coupe.company.app.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnetec.coupe.company.app.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CalendarAdpter extends BaseAdapter {
	private Context context;
	/**
	 * Day numbers per cell; 0 gives an empty, white cell.
	 */
	private ArrayList<Integer> days;
	private String currentDay;
	private ArrayList<Integer> signedDays;

	public CalendarAdpter(Context context, ArrayList<Integer> days,
			ArrayList<Integer> signedDays) {
		this.context = context;
		this.days = days;
		this.signedDays = signedDays;
	}

	/**
	 * Returns today's day of month, 1 to 31. getView calls it for every cell, so the view follows
	 * the current date.
	 */
	private int getCurrentDay() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		return calendar.get(Calendar.DAY_OF_MONTH);
	}

	@Override
	public int getCount() {
		return days.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the day value.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CalendarHolder holder = null;
		if (convertView == null) {
			holder = new CalendarHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.sign_in_calendar_list_item, null);
			holder.dayText = (TextView) convertView.findViewById(R.id.txt_show);
			holder.dayImage = (ImageView) convertView
					.findViewById(R.id.img_show);
			holder.dayLayout = (RelativeLayout) convertView
					.findViewById(R.id.rl_shows);
			convertView.setTag(holder);
		} else {
			holder = (CalendarHolder) convertView.getTag();
		}
		int currentDate = getCurrentDay();
		int day = days.get(position);
		// Blank padding cell: no number, plain white background.
		if (day == 0) {
			holder.dayText.setText("");
			holder.dayImage.setBackgroundResource(R.color.white);
		} else {
			// Example with today 15 and signed [3]: day 3 gets success and is enabled, day 15 gets
			// failed and is enabled, and day 16 gets not-yet and is disabled.
			if (signedDays.size() != 0) {
				if (signedDays.contains(day) && day <= currentDate) {
					holder.dayImage.setBackgroundResource(R.drawable.sign_sussces);
					holder.dayLayout.setEnabled(true);
				} else if (day <= currentDate && !signedDays.contains(day)) {
					holder.dayImage.setBackgroundResource(R.drawable.sign_failed);
					holder.dayLayout.setEnabled(true);
				} else if (day > currentDate) {
					holder.dayImage.setBackgroundResource(R.drawable.sign_no);
					holder.dayLayout.setEnabled(false);
				}
			} else {
				// With no signed days, today counts as not yet: day 15 on the 15th gets sign_no
				// and is disabled, and only earlier days show failed.
				if (day < currentDate) {
					holder.dayImage.setBackgroundResource(R.drawable.sign_failed);
					holder.dayLayout.setEnabled(true);
				} else {
					holder.dayImage.setBackgroundResource(R.drawable.sign_no);
					holder.dayLayout.setEnabled(false);
				}
			}
			holder.dayText.setText(days.get(position) + "");
		}
		return convertView;
	}
}
