/*
 * Caches one e-ticket row's views for reuse; the constructor stores nothing from the adapter it
 * receives.
 */
package com.zalnetec.coupe.company.app.adpter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 电子票行的控件：图片、票名、时间和可点击的整行
 */
public class EticketHolder {
	ImageView imageView;
	TextView titleView;
	TextView timeView;
	LinearLayout layout;

	public EticketHolder(EticketAdpter adapter) {
	}
}
