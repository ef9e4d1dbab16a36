/*
 * Receives the login result on the login page and clears the loading dialog and the loading flag.
 * Parsing, saving and error toasts are left to MainLoginResultHandler.readLogin.
 */
package com.zalnetec.coupe.company.app.activity.login;

import android.os.Handler;
import android.os.Message;

import com.zalnetec.coupe.company.app.util.ToastUtils;

/**
 * 登录的返回（LoginInfo）：成功时保存登录信息并关闭登录页，失败时提示服务器的原因
 */
public class LoginResultHandler extends Handler {

	private final LoginActivity activity;

	public LoginResultHandler(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity._dismiss();
		// Reset on every outcome, success or failure, before the result is read.
		activity.loading = false;
		if (MainLoginResultHandler.readLogin(activity, msg) != null) {
			ToastUtils.show(activity, "登录成功");
			activity.finish();
		}
	}
}
