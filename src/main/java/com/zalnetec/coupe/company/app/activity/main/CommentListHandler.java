/*
 * Handles the comment list response on CommentDetailsActivity. Errors show a toast and leave the
 * current list as it is. Success sets a new CommentApter over the returned comments.
 */
package com.zalnetec.coupe.company.app.activity.main;

import android.os.Handler;
import android.os.Message;

import com.zalnetec.coupe.company.app.BaseActivity;
import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.adpter.CommentApter;
import com.zalnetec.coupe.company.app.model.CommentInfo;
import com.zalnetec.coupe.company.app.util.GJsonUtil;

/**
 * 评论列表的返回（CommentInfo）：把全部评论显示在列表里，否则提示原因
 */
public class CommentListHandler extends Handler {

	private final CommentDetailsActivity activity;

	public CommentListHandler(CommentDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity._dismiss();
		CommentInfo info = msg.what == BaseActivity.REQUEST_SUCC
				? GJsonUtil.fromJson((String) msg.obj, CommentInfo.class) : null;
		if (info == null || !"1".equals(info.getCode())) {
			activity.toast.show(info == null ? activity.getString(R.string.network_error) : info.getMsg());
			return;
		}
		// A new adapter is built each time, so every successful response replaces the list rather
		// than adding to it.
		activity.listView.setAdapter(new CommentApter(activity, info.getData().getComment()));
	}
}
