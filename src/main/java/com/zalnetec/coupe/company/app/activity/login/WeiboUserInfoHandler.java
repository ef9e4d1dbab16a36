/*
 * Reads the Weibo user JSON sent to the activity's handler and logs in to the app through
 * loginWithSns with provider "weibo". The static handleLoginInfo separately saves a LoginInfo JSON
 * string through MainLoginResultHandler.keepLogin.
 */
package com.zalnetec.coupe.company.app.activity.login;

import android.os.Handler;
import android.os.Message;

import com.zalnetec.coupe.company.app.BaseActivity;
import com.zalnetec.coupe.company.app.application.MyApplication;
import com.zalnetec.coupe.company.app.model.LoginInfo;
import com.zalnetec.coupe.company.app.util.GJsonUtil;
import com.zalnetec.coupe.company.app.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微博用户信息的返回（users/show）：用微博用户的id、昵称、头像和性别登录本应用（loginWithSNS）
 */
public class WeiboUserInfoHandler extends Handler {

	private final LoginForMainActivity activity;

	public WeiboUserInfoHandler(LoginForMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity._dismiss();
		// Stays null for a failed request or for text that is not valid JSON; both lead to the
		// same failure toast.
		JSONObject user = null;
		if (msg.what == BaseActivity.REQUEST_SUCC) {
			try {
				user = new JSONObject((String) msg.obj);
			} catch (JSONException e) {
				user = null;
			}
		}
		// A response without idstr also counts as failure, because idstr is the id passed to
		// loginWithSns.
		if (user == null || user.optString("idstr").isEmpty()) {
			ToastUtils.show(activity, "获取微博信息失败");
			return;
		}
		activity.loginWithSns(user.optString("idstr"), "weibo", user.optString("screen_name"),
				user.optString("profile_image_url"), user.optString("gender"));
	}

	/**
	 * 登录结果（LoginInfo的JSON）：成功时保存为当前登录信息
	 */
	public static void handleLoginInfo(String result) {
		// A null result or a code other than "1" is dropped with no toast. The application
		// instance serves as the context because no activity is passed in.
		LoginInfo info = result == null ? null : GJsonUtil.fromJson(result, LoginInfo.class);
		if (info != null && "1".equals(info.getCode())) {
			MainLoginResultHandler.keepLogin(MyApplication.getInstance(), info);
		}
	}
}
