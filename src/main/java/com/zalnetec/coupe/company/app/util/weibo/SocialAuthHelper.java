/*
 * Keeps the Weibo auth result in the app's default preferences under three keys. save writes them
 * and load reads them back through AppUtil.
 */
package com.zalnetec.coupe.company.app.util.weibo;

import android.content.Context;

import com.sina.weibo.sdk.a.a_2;
import com.zalnetec.coupe.company.app.activity.login.LoginForMainActivity;
import com.zalnetec.coupe.company.app.util.AppUtil;

/**
 * 微博授权的保存：保存（save）和读取（load）授权得到的微博用户id、token和过期时间
 */
public class SocialAuthHelper {

	private static final String UID = "weibo_uid";
	private static final String TOKEN = "weibo_access_token";
	private static final String EXPIRES = "weibo_expires_time";

	public static void save(Context context, a_2 token) {
		AppUtil.putString(context, UID, token.getUid());
		AppUtil.putString(context, TOKEN, token.getToken());
		// Expiry is saved as decimal text because the store here holds only strings.
		AppUtil.putString(context, EXPIRES, String.valueOf(token.getExpiresTime()));
	}

	/** The kept token (empty, so not valid, when none is kept). */
	public static a_2 load(LoginForMainActivity activity) {
		String expires = AppUtil.getString(activity, EXPIRES);
		// Unsaved keys come back as empty strings, and an unsaved expiry becomes 0. A saved expiry
		// that isn't a number would make parseLong throw NumberFormatException.
		return new a_2(AppUtil.getString(activity, UID), AppUtil.getString(activity, TOKEN),
				"".equals(expires) ? 0 : Long.parseLong(expires));
	}
}
