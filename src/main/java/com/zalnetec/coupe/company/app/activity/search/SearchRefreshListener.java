/*
 * Pull-to-refresh for article search: resets the paging state and reloads from the first page.
 */
package com.zalnetec.coupe.company.app.activity.search;

import com.zalnetec.coupe.company.view.RefreshListener;

/**
 * 下拉刷新：从第一页重新搜索
 */
public class SearchRefreshListener implements RefreshListener {

	private final SearchDetailsActivity activity;

	public SearchRefreshListener(SearchDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		// Setting isLoading first keeps SearchScrollListener from starting a load-more request
		// while this one runs.
		activity.isLoading = true;
		// Page 1 makes SearchResultHandler replace the list instead of appending.
		activity.page = 1;
		activity.lastUpdateTime = "";
		activity.loadArticles(false);
	}
}
