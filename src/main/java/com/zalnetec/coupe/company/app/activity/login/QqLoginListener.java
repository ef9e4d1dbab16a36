/*
 * Receives the QQ authorization result. On success the token holder saves the response, then the
 * login screen loads the QQ user profile. On cancel, a toast text goes through the login screen's
 * messageHandler.
 */
package com.zalnetec.coupe.company.app.activity.login;

import com.tencent.tauth.b;

import org.json.JSONObject;

/**
 * QQ授权的结果：成功时保存QQ的token和openid，再加载QQ用户信息；取消时提示。两个参数都是登录页
 * （一个保存token，一个加载用户信息）
 */
public class QqLoginListener implements b {

	private final LoginForMainActivity tokenKeeper;
	private final LoginForMainActivity loginScreen;

	public QqLoginListener(LoginForMainActivity tokenKeeper, LoginForMainActivity loginScreen) {
		this.tokenKeeper = tokenKeeper;
		this.loginScreen = loginScreen;
	}

	@Override
	public void onComplete(Object response) {
		// The response is cast to JSONObject, so any other type throws ClassCastException. The
		// token is saved before the profile load starts.
		tokenKeeper.saveQqToken((JSONObject) response);
		loginScreen.loadQqUserInfo();
	}

	@Override
	public void onCancel() {
		loginScreen.messageHandler.obtainMessage(0, "已取消QQ登录").sendToTarget();
	}
}
