/*
 * Choosing an area in the popup closes it, leaves search mode and reloads that area's venues from
 * page 1.
 */
package com.zalnetec.coupe.company.app.activity.venue;

import android.view.View;
import android.widget.AdapterView;

/**
 * 选中一个区域：关闭下拉菜单，从第一页重新加载该区域的场馆
 */
public class VenueItemClickListener implements AdapterView.OnItemClickListener {

	private final VenueActivity activity;

	public VenueItemClickListener(VenueActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.popupMenu.dismiss();
		// position indexes activity.areas, so the popup's rows must be in the same order as that
		// list.
		activity.areaId = activity.areas.get(position).getId();
		activity.searchMode = false;
		activity.page = 1;
		activity.lastUpdateTime = "";
		activity.loadVenues(false, false);
	}
}
