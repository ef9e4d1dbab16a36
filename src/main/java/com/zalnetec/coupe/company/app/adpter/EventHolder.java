/*
 * Caches one activity row's views for reuse; the constructor stores nothing from the adapter it
 * receives.
 */
package com.zalnetec.coupe.company.app.adpter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 活动行的控件：图片、标题、时间和可点击的整行
 */
public class EventHolder {
	ImageView imageView;
	TextView titleView;
	TextView timeView;
	LinearLayout layout;

	public EventHolder(EventApter adapter) {
	}
}
