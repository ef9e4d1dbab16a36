/*
 * Loads the next page of whichever list is showing once its last row is visible. It skips this
 * while a load is running or when no more rows remain.
 */
package com.zalnetec.coupe.company.app.activity.venue;

import android.view.View;
import android.widget.AbsListView;

/**
 * 列表滑到底部且还有更多时，加载当前列表（搜索结果或场馆）的下一页；加载中不再重复请求
 */
public class VenueScrollListener implements AbsListView.OnScrollListener {

	private final VenueActivity activity;

	public VenueScrollListener(VenueActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// E.g. firstVisibleItem 10 with 10 visible rows of 20 gives 10 + 10 = 20, so a load
		// starts. isRefreshing is set before it, so later scroll callbacks return early.
		if (totalItemCount == 0 || firstVisibleItem + visibleItemCount < totalItemCount
				|| activity.isRefreshing || activity.moreLayout.getVisibility() != View.VISIBLE) {
			return;
		}
		activity.isRefreshing = true;
		if (activity.searchMode) {
			activity.searchVenues(true);
		} else {
			activity.loadVenues(false, false);
		}
	}
}
