/*
 * Handles paged newest-article responses for MainNewestFragment. It works like InfoListHandler but
 * on fragment state: it toggles loadFailText instead of a no-data view and calls refreshAdapter
 * instead of notifying an adapter itself.
 */
package com.zalnetec.coupe.company.app.activity.main;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.zalnetec.coupe.company.app.BaseActivity;
import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.model.NewsQueryInfo;
import com.zalnetec.coupe.company.app.util.GJsonUtil;

/**
 * 最新文章的返回（NewsQueryInfo）：第一页时在原列表里换掉全部文章，之后的页接在后面；记下更新时间并翻到
 * 下一页，还有更多时显示"更多"；失败时显示"加载失败"（点击重新加载）
 */
public class NewestHandler extends Handler {

	private final MainNewestFragment fragment;

	public NewestHandler(MainNewestFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		BaseActivity activity = (BaseActivity) fragment.activity;
		activity._dismiss();
		// Cleared before parsing, so the flag is off after every outcome and the footer spinner
		// stops even on errors.
		fragment.refreshing = false;
		fragment.refreshView.onFooterRefreshComplete();
		NewsQueryInfo info = msg.what == BaseActivity.REQUEST_SUCC
				? GJsonUtil.fromJson((String) msg.obj, NewsQueryInfo.class) : null;
		if (info == null || !"1".equals(info.getCode())) {
			activity.toast.show(info == null ? activity.getString(R.string.network_error) : info.getMsg());
			// On error the articles already loaded stay in the list; only the failure text is
			// shown.
			fragment.loadFailText.setVisibility(View.VISIBLE);
			return;
		}
		fragment.loadFailText.setVisibility(View.GONE);
		NewsQueryInfo.NewsQueryData data = info.getData();
		if (fragment.page == 1) {
			fragment.articles.clear();
		}
		fragment.articles.addAll(data.getList());
		// An empty page keeps page where it is, so the next load repeats it; a page of 10 articles
		// received on page 1 moves page to 2.
		if (!data.getList().isEmpty()) {
			fragment.lastUpdateTime = data.getLast_update_time();
			fragment.page++;
		}
		// Compares the number loaded with the server's count string: 40 loaded of "40" hides more,
		// and 30 of "40" shows it.
		boolean more = fragment.articles.size() < Integer.parseInt(data.getCount());
		fragment.moreLayout.setVisibility(more ? View.VISIBLE : View.GONE);
		fragment.refreshAdapter();
	}
}
