/*
 * Applies an article-search reply to SearchDetailsActivity. Both SearchRefreshListener and
 * SearchScrollListener trigger the request. It shares page, isLoading, lastUpdateTime, articles
 * and newsAdapter with them. Page 1 builds a fresh list and adapter, and later pages append. The
 * load-more footer's visibility then tells the scroll listener whether another page exists.
 */
package com.zalnetec.coupe.company.app.activity.search;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.zalnetec.coupe.company.app.BaseActivity;
import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.adpter.NewsQureyAdpter;
import com.zalnetec.coupe.company.app.model.ArticleInfo;
import com.zalnetec.coupe.company.app.model.NewsQueryInfo;
import com.zalnetec.coupe.company.app.util.GJsonUtil;

import java.util.ArrayList;

/**
 * 文章搜索的返回（NewsQueryInfo）：第一页时换掉列表，之后的页接在后面；记下更新时间并翻到下一页，
 * 还有更多时显示"更多"，没有结果时显示无数据（点击重新搜索）；失败时提示
 */
public class SearchResultHandler extends Handler {

	private final SearchDetailsActivity activity;

	public SearchResultHandler(SearchDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity._dismiss();
		// isLoading is cleared before any early return, so after a failure scrolling can request
		// the same page again.
		activity.isLoading = false;
		NewsQueryInfo info = msg.what == BaseActivity.REQUEST_SUCC
				? GJsonUtil.fromJson((String) msg.obj, NewsQueryInfo.class) : null;
		// On failure the current list stays. The no-data view appears only when nothing has been
		// listed yet.
		if (info == null || !"1".equals(info.getCode())) {
			activity.toast.show(info == null ? activity.getString(R.string.network_error) : info.getMsg());
			if (activity.articles == null || activity.articles.isEmpty()) {
				activity.noDataLayout.setVisibility(View.VISIBLE);
			}
			return;
		}
		NewsQueryInfo.NewsQueryData data = info.getData();
		if (activity.page == 1) {
			// The reply list is copied, so later appends change only the activity's own list.
			activity.articles = new ArrayList<ArticleInfo>(data.getList());
			activity.newsAdapter = new NewsQureyAdpter(activity, activity.articles);
			activity.resultList.setAdapter(activity.newsAdapter);
		} else {
			activity.articles.addAll(data.getList());
			activity.newsAdapter.notifyDataSetChanged();
		}
		activity.lastUpdateTime = data.getLast_update_time();
		// page advances only on success, so a failed page is requested again with the same number.
		activity.page++;
		// count is the total number of results; for example count "45" with 20 items listed shows
		// the footer, and at 45 it hides. A non-numeric count throws NumberFormatException.
		boolean more = activity.articles.size() < Integer.parseInt(data.getCount());
		activity.loadMoreLayout.setVisibility(more ? View.VISIBLE : View.GONE);
		activity.noDataLayout.setVisibility(activity.articles.isEmpty() ? View.VISIBLE : View.GONE);
	}
}
