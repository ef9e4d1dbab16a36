/*
 * Applies a venue-search reply to VenueActivity. searchPage decides whether the results replace or
 * extend the list. Then searchPage and lastSearchTime advance for the next page, and the more and
 * no-data views follow the reply's total count. Failures show a toast and leave paging state
 * alone.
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
 * 场馆搜索的返回（VenueSearchInfo）：第一页时列表换成搜索结果，之后的页接在后面；记下更新时间并翻到
 * 下一页，还有更多时显示"更多"，没有结果时显示无数据
 */
public class SearchHandler extends Handler {

	private final VenueActivity activity;

	public SearchHandler(VenueActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity._dismiss();
		// Cleared before any early return, so a failed request does not keep the refresh flag set.
		activity.isRefreshing = false;
		VenueSearchInfo info = msg.what == BaseActivity.REQUEST_SUCC
				? GJsonUtil.fromJson((String) msg.obj, VenueSearchInfo.class) : null;
		if (info == null || !"1".equals(info.getCode())) {
			activity.toast.show(info == null ? activity.getString(R.string.network_error) : info.getMsg());
			return;
		}
		VenueSearchInfo.VenueSearchData data = info.getData();
		if (activity.searchPage == 1) {
			// The reply list itself becomes searchResults, and later pages are appended to it.
			activity.searchResults = data.getList();
			activity.searchAdapter = new VenueSearchApter(activity, activity.searchResults);
			activity.venueListView.setAdapter(activity.searchAdapter);
		} else {
			activity.searchResults.addAll(data.getList());
			activity.searchAdapter.notifyDataSetChanged();
		}
		activity.lastSearchTime = data.getLast_update_time();
		// searchPage advances only on success, so a failed page is requested again with the same
		// number.
		activity.searchPage++;
		// firstLoad is cleared only after the first successful reply.
		activity.firstLoad = false;
		// count is the server's total; for example 20 results with count "35" keeps "more"
		// visible. A non-numeric count throws NumberFormatException.
		boolean more = activity.searchResults.size() < Integer.parseInt(data.getCount());
		activity.moreLayout.setVisibility(more ? View.VISIBLE : View.GONE);
		activity.noDataLayout.setVisibility(activity.searchResults.isEmpty() ? View.VISIBLE : View.GONE);
	}
}
