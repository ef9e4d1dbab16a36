/*
 * Caches one venue search result row's views for reuse; the constructor keeps nothing from the
 * adapter it receives.
 */
package com.zalnetec.coupe.company.app.adpter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 场馆搜索结果行的控件：同场馆行，另有搜索图标
 */
public class VenueSearchViewHolder {
	RelativeLayout layout;
	ImageView image;
	TextView receiveText;
	TextView titleText;
	TextView distanceText;
	ImageView searchIcon;

	public VenueSearchViewHolder(VenueSearchApter adapter) {
	}
}
