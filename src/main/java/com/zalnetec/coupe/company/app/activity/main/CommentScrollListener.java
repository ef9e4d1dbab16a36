/*
 * Scroll listener for the comment list whose callbacks do nothing; the constructor takes the
 * activity but keeps no reference to it.
 */
package com.zalnetec.coupe.company.app.activity.main;

import android.widget.AbsListView;

/**
 * 评论列表的滑动：评论一次全部返回，没有下一页，滑到底部时无需再加载
 */
public class CommentScrollListener implements AbsListView.OnScrollListener {

	public CommentScrollListener(CommentDetailsActivity activity) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
