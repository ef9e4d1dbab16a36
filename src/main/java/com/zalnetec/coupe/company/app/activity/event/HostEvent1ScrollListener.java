/*
 * Loads the next page of HostEventFragment1 once the last list row is on screen, guarded by the
 * fragment's reloading flag and by moreLayout being visible.
 */
package com.zalnetec.coupe.company.app.activity.event;

import android.view.View;
import android.widget.AbsListView;

/**
 * 列表滑到底部且还有更多时，加载下一页活动；加载中不再重复请求
 */
public class HostEvent1ScrollListener implements AbsListView.OnScrollListener {

	private final HostEventFragment1 fragment;

	public HostEvent1ScrollListener(HostEventFragment1 fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The end is reached when first plus visible equals total, e.g. rows 10 to 19 shown of 20;
		// reloading is set before the call so further scroll events don't start duplicate loads.
		if (totalItemCount == 0 || firstVisibleItem + visibleItemCount < totalItemCount
				|| fragment.reloading || fragment.moreLayout.getVisibility() != View.VISIBLE) {
			return;
		}
		fragment.reloading = true;
		fragment.loadActivities(true);
	}
}
