/*
 * Handles a venue-list response. On REQUEST_SUCC, msg.obj is parsed into VenueInfo. On code "1",
 * the list is cleared and rebound for page 1 or appended to for later pages. It then stores
 * last_update_time, advances page, and shows or hides the more and no-data rows.
 */
package com.zalnetec.coupe.company.app.activity.venue;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.zalnetec.coupe.company.app.BaseActivity;
import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.adpter.VenueAdpter;
import com.zalnetec.coupe.company.app.model.VenueInfo;
import com.zalnetec.coupe.company.app.util.GJsonUtil;

/**
 * 场馆列表的返回（VenueInfo）：第一页时换掉列表，之后的页接在后面；记下更新时间并翻到下一页，
 * 还有更多时显示"更多"；列表为空（没有场馆或加载失败）时显示无数据和"点击重新加载"
 */
public class VenueListHandler extends Handler {

	private final VenueActivity activity;

	public VenueListHandler(VenueActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity._dismiss();
		activity.isRefreshing = false;
		VenueInfo info = msg.what == BaseActivity.REQUEST_SUCC
				? GJsonUtil.fromJson((String) msg.obj, VenueInfo.class) : null;
		if (info == null || !"1".equals(info.getCode())) {
			activity.toast.show(info == null ? activity.getString(R.string.network_error) : info.getMsg());
			// On failure the rows already loaded stay, so the no-data row appears only if nothing
			// was loaded before.
			activity.noDataLayout.setVisibility(activity.venueList.isEmpty() ? View.VISIBLE : View.GONE);
			return;
		}
		VenueInfo.VenueData data = info.getData();
		if (activity.page == 1) {
			// The same venueList object is cleared and reused rather than replaced, so the new
			// adapter and the activity share one list.
			activity.venueList.clear();
			activity.venueAdapter = new VenueAdpter(activity, activity.venueList);
			activity.venueListView.setAdapter(activity.venueAdapter);
		}
		activity.venueList.addAll(data.getList());
		activity.venueAdapter.notifyDataSetChanged();
		activity.lastUpdateTime = data.getLast_update_time();
		activity.page++;
		// E.g. count "30" with 30 rows held hides the more row, which also makes the scroll
		// listener stop loading.
		boolean more = activity.venueList.size() < Integer.parseInt(data.getCount());
		activity.moreLayout.setVisibility(more ? View.VISIBLE : View.GONE);
		activity.noDataLayout.setVisibility(activity.venueList.isEmpty() ? View.VISIBLE : View.GONE);
	}
}
