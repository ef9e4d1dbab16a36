/*
 * Turns the Weibo authorization bundle into a token object, saves it with SocialAuthHelper, keeps
 * the token string on the activity and starts the user lookup. An invalid or cancelled
 * authorization only posts a toast text.
 */
package com.zalnetec.coupe.company.app.activity.login;

import android.os.Bundle;

import com.sina.weibo.sdk.a.a_2;
import com.sina.weibo.sdk.a.c;
import com.zalnetec.coupe.company.app.util.weibo.SocialAuthHelper;

/**
 * 微博授权的结果：授权成功时保存微博的token，再加载微博用户信息；取消时提示
 */
public class WeiboLoginListener implements c {

	private final LoginForMainActivity activity;

	public WeiboLoginListener(LoginForMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onComplete(Bundle values) {
		// expires_in is in seconds and becomes an absolute time in milliseconds: a value of 7200
		// gives now plus 7,200,000 ms.
		a_2 token = new a_2(values.getString("uid"), values.getString("access_token"),
				System.currentTimeMillis() + Long.parseLong(values.getString("expires_in")) * 1000);
		if (!token.isSessionValid()) {
			activity.messageHandler.obtainMessage(0, "微博授权失败").sendToTarget();
			return;
		}
		SocialAuthHelper.save(activity, token);
		activity.accessToken = token.getToken();
		activity.loadWeiboUser(token.getToken(), token.getUid());
	}

	@Override
	public void onCancel() {
		activity.messageHandler.obtainMessage(0, "已取消微博登录").sendToTarget();
	}
}
