/*
 * Takes the QQ profile response and logs in to the app through loginWithSns with provider "qq",
 * using the openid from the shared tencentAuth.
 */
package com.zalnetec.coupe.company.app.activity.login;

import com.tencent.tauth.b;

import org.json.JSONObject;

/**
 * QQ用户信息的返回：用QQ的openid、昵称、头像和性别登录本应用（loginWithSNS）
 */
public class QqUserInfoListener implements b {

	private final LoginForMainActivity activity;

	public QqUserInfoListener(LoginForMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onComplete(Object response) {
		JSONObject user = (JSONObject) response;
		// optString returns an empty string for a missing field, so an absent nickname, avatar or
		// gender reaches loginWithSns as "" rather than null.
		activity.loginWithSns(LoginForMainActivity.tencentAuth.c().getOpenId(), "qq", user.optString("nickname"),
				user.optString("figureurl_qq_2"), user.optString("gender"));
	}

	@Override
	public void onCancel() {
		activity.messageHandler.obtainMessage(0, "获取QQ信息失败").sendToTarget();
	}
}
