/*
 * When a location fix arrives, stores it as "latitude,longitude" and loads venues.
 */
package com.zalnetec.coupe.company.app.activity.venue;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

/**
 * 定位结果：记下位置（"纬度,经度"），按位置加载场馆列表
 */
public class VenueLocationListener implements BDLocationListener {

	private final VenueActivity activity;

	public VenueLocationListener(VenueActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		activity.location = location.getLatitude() + "," + location.getLongitude();
		// This runs for each fix delivered, and each one triggers another loadVenues(false,
		// false).
		activity.loadVenues(false, false);
	}
}
