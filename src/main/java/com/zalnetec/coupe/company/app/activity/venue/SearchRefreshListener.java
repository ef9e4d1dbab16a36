/*
 * On pull-to-refresh, puts the search activity back at page 1 with an empty last update time and
 * calls searchKeyword(false) again.
 */
package com.zalnetec.coupe.company.app.activity.venue;

import com.zalnetec.coupe.company.view.RefreshListener;

/**
 * 下拉刷新：从第一页重新搜索
 */
public class SearchRefreshListener implements RefreshListener {

	private final VenueSearchActivity activity;

	public SearchRefreshListener(VenueSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		// Set first so the scroll listener returns early and does not start its own page load
		// while this request runs.
		activity.isRefreshing = true;
		activity.page = 1;
		activity.lastUpdateTime = "";
		activity.searchKeyword(false);
	}
}
