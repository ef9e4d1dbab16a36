/*
 * Applies each activity-list reply to HostEventFragment1's shared state. reloading is cleared
 * before any check, so after success or failure the scroll and refresh listeners may start another
 * request, while page advances only on success and a failed load retries the same page.
 */
package com.zalnetec.coupe.company.app.activity.event;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.zalnetec.coupe.company.app.BaseActivity;
import com.zalnetec.coupe.company.app.adpter.EventApter;
import com.zalnetec.coupe.company.app.model.ActivitysInfo;
import com.zalnetec.coupe.company.app.util.GJsonUtil;

/**
 * 活动列表的返回（ActivitysInfo）：第一页时换掉列表，之后的页接在后面；记下更新时间并翻到下一页，
 * 还有更多时显示"更多"，没有活动时显示无数据；失败时显示"网络连接失败"（点击重新加载）
 */
public class HostEvent1ResultHandler extends Handler {

	private final HostEventFragment1 fragment;

	public HostEvent1ResultHandler(HostEventFragment1 fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		((BaseActivity) fragment.activity)._dismiss();
		fragment.reloading = false;
		ActivitysInfo info = msg.what == BaseActivity.REQUEST_SUCC
				? GJsonUtil.fromJson((String) msg.obj, ActivitysInfo.class) : null;
		if (info == null || !"1".equals(info.getCode())) {
			fragment.loadText.setVisibility(View.VISIBLE);
			return;
		}
		fragment.loadText.setVisibility(View.GONE);
		ActivitysInfo.ActivityData data = info.getData();
		// Only page 1 clears items and installs a fresh adapter; later pages append to the same
		// list and adapter.
		if (fragment.page == 1) {
			fragment.items.clear();
			fragment.adapter = new EventApter(fragment.activity, fragment.items);
			fragment.listView.setAdapter(fragment.adapter);
		}
		fragment.items.addAll(data.getActivityDatas());
		fragment.adapter.notifyDataSetChanged();
		fragment.lastUpdateTime = data.getLast_update_time();
		fragment.page++;
		// Example: with 40 items now loaded and count "60", more is true and moreLayout stays
		// visible, which the scroll listener needs before it loads again.
		boolean more = fragment.items.size() < Integer.parseInt(data.getCount());
		fragment.moreLayout.setVisibility(more ? View.VISIBLE : View.GONE);
		fragment.noDataLayout.setVisibility(fragment.items.isEmpty() ? View.VISIBLE : View.GONE);
	}
}
