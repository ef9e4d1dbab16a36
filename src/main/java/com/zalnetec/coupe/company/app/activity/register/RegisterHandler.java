/*
 * Handles the server reply to a register or reset-password request on the register activity. It
 * closes the loading dialog, then shows one of three toasts: network error, the server's message,
 * or the activity's successMessage. Only on success does it finish the activity.
 */
package com.zalnetec.coupe.company.app.activity.register;

import android.os.Handler;
import android.os.Message;

import com.zalnetec.coupe.company.app.BaseActivity;
import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.model.BaseInfo;
import com.zalnetec.coupe.company.app.util.GJsonUtil;
import com.zalnetec.coupe.company.app.util.ToastUtils;

/**
 * 注册（或找回密码）的返回：成功时提示successMessage并关闭页面，失败时提示服务器的原因
 */
public class RegisterHandler extends Handler {

	private final RegisterActivity activity;

	public RegisterHandler(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity._dismiss();
		// A what other than REQUEST_SUCC, or a null result from GJsonUtil, leaves info null and is
		// treated as a network error.
		BaseInfo info = msg.what == BaseActivity.REQUEST_SUCC
				? GJsonUtil.fromJson((String) msg.obj, BaseInfo.class) : null;
		if (info == null) {
			ToastUtils.show(activity, activity.getString(R.string.network_error));
		} else if (!"1".equals(info.getCode())) {
			ToastUtils.show(activity, info.getMsg());
		} else {
			ToastUtils.show(activity, activity.successMessage);
			// finish runs only after the success toast, so a failed attempt leaves the form open
			// for retry.
			activity.finish();
		}
	}
}
