/*
 * Holds one calendar cell's views so an adapter can fill them without looking them up again.
 */
package com.zalnetec.coupe.company.app.adpter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 签到日历格子的控件：日期、签到状态图和格子本身
 */
public class CalendarHolder {
	TextView dayText;
	ImageView dayImage;
	RelativeLayout dayLayout;
}
