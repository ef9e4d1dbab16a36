/*
 * Handles the change-password response on UpdatePasswordActivity. It dismisses the progress
 * dialog, shows one of three toasts and closes the page only on success.
 */
package com.zalnetec.coupe.company.app.activity.login;

import android.os.Handler;
import android.os.Message;

import com.zalnetec.coupe.company.app.BaseActivity;
import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.model.BaseInfo;
import com.zalnetec.coupe.company.app.util.GJsonUtil;
import com.zalnetec.coupe.company.app.util.ToastUtils;

/**
 * 修改密码的返回：成功时提示并关闭页面，失败时提示服务器的原因
 */
public class UpdatePasswordHandler extends Handler {

	private final UpdatePasswordActivity activity;

	public UpdatePasswordHandler(UpdatePasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity._dismiss();
		// There are three outcomes. No usable response gives the network-error string, a code
		// other than "1" shows the server's msg, and "1" reports success and finishes.
		BaseInfo info = msg.what == BaseActivity.REQUEST_SUCC
				? GJsonUtil.fromJson((String) msg.obj, BaseInfo.class) : null;
		if (info == null) {
			ToastUtils.show(activity, activity.getString(R.string.network_error));
		} else if (!"1".equals(info.getCode())) {
			ToastUtils.show(activity, info.getMsg());
		} else {
			ToastUtils.show(activity, "密码修改成功");
			activity.finish();
		}
	}
}
