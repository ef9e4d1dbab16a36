/*
 * Handles paged article responses for InfoDetailsActivity and shares state with it: page,
 * lastUpdateTime, refreshing, the articles list and its adapter. Each response ends the footer
 * refresh. It then either toasts an error or merges the page into articles, updating the more and
 * no-data views.
 */
package com.zalnetec.coupe.company.app.activity.main;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.zalnetec.coupe.company.app.BaseActivity;
import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.adpter.NewsQureyAdpter;
import com.zalnetec.coupe.company.app.model.NewsQueryInfo;
import com.zalnetec.coupe.company.app.util.GJsonUtil;

/**
 * 分类文章的返回（NewsQueryInfo）：第一次时给列表建立适配器；第一页换掉列表，之后的页接在后面；记下更新
 * 时间并翻到下一页，还有更多时显示"更多"，没有文章时显示无数据
 */
public class InfoListHandler extends Handler {

	private final InfoDetailsActivity activity;

	public InfoListHandler(InfoDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity._dismiss();
		// Reset before parsing, so any outcome, an error included, ends the load in progress.
		activity.refreshing = false;
		activity.refreshView.onFooterRefreshComplete();
		NewsQueryInfo info = msg.what == BaseActivity.REQUEST_SUCC
				? GJsonUtil.fromJson((String) msg.obj, NewsQueryInfo.class) : null;
		if (info == null || !"1".equals(info.getCode())) {
			activity.toast.show(info == null ? activity.getString(R.string.network_error) : info.getMsg());
			// On error the list keeps what it had; no-data shows only if nothing was loaded
			// before.
			activity.noDataLayout.setVisibility(activity.articles.isEmpty() ? View.VISIBLE : View.GONE);
			return;
		}
		// The adapter is built once over articles; later pages only change the list and call
		// notifyDataSetChanged.
		if (activity.adapter == null) {
			activity.adapter = new NewsQureyAdpter(activity, activity.articles);
			activity.listView.setAdapter(activity.adapter);
		}
		NewsQueryInfo.NewsQueryData data = info.getData();
		if (activity.page == 1) {
			activity.articles.clear();
		}
		activity.articles.addAll(data.getList());
		// An empty page leaves page and lastUpdateTime unchanged, so the next request asks for the
		// same page again.
		if (!data.getList().isEmpty()) {
			activity.lastUpdateTime = data.getLast_update_time();
			activity.page++;
		}
		activity.adapter.notifyDataSetChanged();
		// count is the server's total as a string: 20 loaded of "35" shows more, and 35 of "35"
		// hides it.
		boolean more = activity.articles.size() < Integer.parseInt(data.getCount());
		activity.moreLayout.setVisibility(more ? View.VISIBLE : View.GONE);
		activity.noDataLayout.setVisibility(activity.articles.isEmpty() ? View.VISIBLE : View.GONE);
	}
}
