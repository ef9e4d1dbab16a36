/*
 * Handles the post-comment response on CommentActivity. A failed or unparseable response and a
 * server error each show a toast, while code "1" sets result 291 and closes the page.
 */
package com.zalnetec.coupe.company.app.activity.main;

import android.os.Handler;
import android.os.Message;

import com.zalnetec.coupe.company.app.BaseActivity;
import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.model.BaseInfo;
import com.zalnetec.coupe.company.app.util.GJsonUtil;

/**
 * 发表评论的返回：成功时以结果291关闭页面（详情页据此刷新评论数），否则提示原因
 */
public class CommentHandler extends Handler {

	private final CommentActivity activity;

	public CommentHandler(CommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity._dismiss();
		BaseInfo info = msg.what == BaseActivity.REQUEST_SUCC
				? GJsonUtil.fromJson((String) msg.obj, BaseInfo.class) : null;
		if (info == null) {
			activity.toast.show(activity.getString(R.string.network_error));
		} else if ("1".equals(info.getCode())) {
			// setResult must come before finish for the code to reach the caller.
			activity.setResult(291);
			activity.finish();
		} else {
			activity.toast.show(info.getMsg());
		}
	}
}
