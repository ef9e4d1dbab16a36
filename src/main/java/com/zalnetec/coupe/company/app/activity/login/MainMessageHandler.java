/*
 * Shows the text in msg.obj as a toast. The QQ and Weibo listeners post to it with obtainMessage,
 * which routes their text to this handler's thread.
 */
package com.zalnetec.coupe.company.app.activity.login;

import android.os.Handler;
import android.os.Message;

import com.zalnetec.coupe.company.app.util.ToastUtils;

/**
 * 登录页的提示：第三方登录的监听把要提示的文字（msg.obj）发到这里，在界面上显示
 */
public class MainMessageHandler extends Handler {

	private final LoginForMainActivity activity;

	public MainMessageHandler(LoginForMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		ToastUtils.show(activity, (String) msg.obj);
	}
}
