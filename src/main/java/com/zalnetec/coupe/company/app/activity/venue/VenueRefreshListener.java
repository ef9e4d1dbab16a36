/*
 * Pull-to-refresh reloads whichever list is showing from its first page: it resets searchPage in
 * search mode, and page plus last update time otherwise.
 */
package com.zalnetec.coupe.company.app.activity.venue;

import com.zalnetec.coupe.company.view.RefreshListener;

/**
 * 下拉刷新：从第一页重新加载当前显示的列表（搜索结果或场馆）
 */
public class VenueRefreshListener implements RefreshListener {

	private final VenueActivity activity;

	public VenueRefreshListener(VenueActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		// Set first so the scroll listener does not start a parallel load.
		activity.isRefreshing = true;
		if (activity.searchMode) {
			activity.searchPage = 1;
			activity.searchVenues(false);
		} else {
			activity.page = 1;
			activity.lastUpdateTime = "";
			activity.loadVenues(false, false);
		}
	}
}
