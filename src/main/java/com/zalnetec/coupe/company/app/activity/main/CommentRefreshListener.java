/*
 * Pull-to-refresh callback that calls CommentDetailsActivity.loadComments to request the comment
 * list again.
 */
package com.zalnetec.coupe.company.app.activity.main;

import com.zalnetec.coupe.company.view.RefreshListener;

/**
 * 下拉刷新：重新加载评论列表
 */
public class CommentRefreshListener implements RefreshListener {

	private final CommentDetailsActivity activity;

	public CommentRefreshListener(CommentDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		activity.loadComments();
	}
}
