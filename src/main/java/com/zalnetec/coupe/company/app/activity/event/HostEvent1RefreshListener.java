/*
 * Pull-to-refresh for HostEventFragment1: marks a load as running, resets paging to page 1 with an
 * empty update time, then reloads through loadActivities(false).
 */
package com.zalnetec.coupe.company.app.activity.event;

import com.zalnetec.coupe.company.view.RefreshListener;

/**
 * 下拉刷新：从第一页重新加载活动
 */
public class HostEvent1RefreshListener implements RefreshListener {

	private final HostEventFragment1 fragment;

	public HostEvent1RefreshListener(HostEventFragment1 fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh() {
		fragment.reloading = true;
		fragment.page = 1;
		fragment.lastUpdateTime = "";
		fragment.loadActivities(false);
	}
}
