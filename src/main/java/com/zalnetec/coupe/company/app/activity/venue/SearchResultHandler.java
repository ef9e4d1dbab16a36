/*
 * Handles a search response that arrives as a Message. When msg.what is REQUEST_SUCC, msg.obj is
 * parsed as JSON into VenueSearchInfo. On code "1", activity.page decides whether the results list
 * is replaced or extended. It then stores last_update_time and advances page, so the next
 * searchKeyword call asks for the following page.
 */
package com.zalnetec.coupe.company.app.activity.venue;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.zalnetec.coupe.company.app.BaseActivity;
import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.adpter.VenueSearchApter;
import com.zalnetec.coupe.company.app.model.VenueSearchInfo;
import com.zalnetec.coupe.company.app.util.GJsonUtil;

/**
 * 搜索结果的返回（VenueSearchInfo）：第一页时换掉列表，之后的页接在后面；记下更新时间并翻到下一页，
 * 还有更多时显示"更多"
 */
public class SearchResultHandler extends Handler {

	private final VenueSearchActivity activity;

	public SearchResultHandler(VenueSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity._dismiss();
		// Cleared on every outcome, failure included, so the scroll and refresh listeners can
		// start another request.
		activity.isRefreshing = false;
		VenueSearchInfo info = msg.what == BaseActivity.REQUEST_SUCC
				? GJsonUtil.fromJson((String) msg.obj, VenueSearchInfo.class) : null;
		if (info == null || !"1".equals(info.getCode())) {
			activity.toast.show(info == null ? activity.getString(R.string.network_error) : info.getMsg());
			return;
		}
		VenueSearchInfo.VenueSearchData data = info.getData();
		// Page 1 means a fresh search, so a new adapter is bound to the new list; later pages
		// append to the same list and only notify.
		if (activity.page == 1) {
			activity.results = data.getList();
			activity.adapter = new VenueSearchApter(activity, activity.results);
			activity.searchListView.setAdapter(activity.adapter);
		} else {
			activity.results.addAll(data.getList());
			activity.adapter.notifyDataSetChanged();
		}
		activity.lastUpdateTime = data.getLast_update_time();
		activity.page++;
		// More pages remain while fewer items are held than the server's count; e.g. 20 loaded of
		// count "45" shows the more row. The count must parse as an int.
		boolean more = activity.results.size() < Integer.parseInt(data.getCount());
		activity.moreLayout.setVisibility(more ? View.VISIBLE : View.GONE);
	}
}
