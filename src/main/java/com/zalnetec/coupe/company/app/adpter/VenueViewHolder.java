/*
 * Caches one venue row's views so a recycled row is filled without new lookups; the adapter
 * argument is not kept.
 */
package com.zalnetec.coupe.company.app.adpter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 场馆行的控件：可点击的整行、图片、简介、名称和距离
 */
public class VenueViewHolder {
	RelativeLayout layout;
	ImageView image;
	TextView receiveText;
	TextView titleText;
	TextView distanceText;

	public VenueViewHolder(VenueAdpter adapter) {
	}
}
