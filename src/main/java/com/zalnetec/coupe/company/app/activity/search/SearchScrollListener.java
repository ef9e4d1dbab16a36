/*
 * Starts loading the next search page when the list is scrolled to its last item. It checks the
 * activity's isLoading flag and load-more footer to avoid duplicate or needless requests.
 */
package com.zalnetec.coupe.company.app.activity.search;

import android.view.View;
import android.widget.AbsListView;

/**
 * 结果滑到底部且还有更多时，加载下一页；加载中不再重复请求
 */
public class SearchScrollListener implements AbsListView.OnScrollListener {

	private final SearchDetailsActivity activity;

	public SearchScrollListener(SearchDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The end is reached when the last visible index reaches the total, e.g. 15 + 5 = 20 of
		// 20. A visible footer means SearchResultHandler found more results.
		if (totalItemCount == 0 || firstVisibleItem + visibleItemCount < totalItemCount
				|| activity.isLoading || activity.loadMoreLayout.getVisibility() != View.VISIBLE) {
			return;
		}
		// The flag is set before the request so further scroll callbacks stop until
		// SearchResultHandler clears it.
		activity.isLoading = true;
		activity.loadArticles(true);
	}
}
