/*
 * Handles login results for LoginForMainActivity and shares its parsing and saving with other
 * handlers. readLogin turns a message into a LoginInfo or a toast. keepLogin stores the result in
 * MyApplication and as saved strings. LoginResultHandler calls readLogin, and
 * WeiboUserInfoHandler.handleLoginInfo calls keepLogin directly.
 */
package com.zalnetec.coupe.company.app.activity.login;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zalnetec.coupe.company.app.BaseActivity;
import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.application.MyApplication;
import com.zalnetec.coupe.company.app.model.LoginInfo;
import com.zalnetec.coupe.company.app.util.AppUtil;
import com.zalnetec.coupe.company.app.util.GJsonUtil;
import com.zalnetec.coupe.company.app.util.ToastUtils;

/**
 * 登录（手机号或第三方）的返回（LoginInfo）：成功时保存登录信息并关闭登录页，失败时提示服务器的原因
 */
public class MainLoginResultHandler extends Handler {

	private final LoginForMainActivity activity;

	public MainLoginResultHandler(LoginForMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity._dismiss();
		LoginInfo info = readLogin(activity, msg);
		if (info != null) {
			// Marks the page as logged in before it closes.
			activity.loggedIn = true;
			ToastUtils.show(activity, "登录成功");
			activity.finish();
		}
	}

	/**
	 * 读取登录的返回：成功时保存登录信息并返回它；否则提示原因（服务器的msg或网络错误），返回null
	 */
	static LoginInfo readLogin(Context context, Message msg) {
		// A failed request and a parse that yields null both fall into the network-error branch
		// below.
		LoginInfo info = msg.what == BaseActivity.REQUEST_SUCC
				? GJsonUtil.fromJson((String) msg.obj, LoginInfo.class) : null;
		if (info == null) {
			ToastUtils.show(context, context.getString(R.string.network_error));
			return null;
		}
		// Only code "1" counts as success; any other code, a null one included, shows the server's
		// msg.
		if (!"1".equals(info.getCode())) {
			ToastUtils.show(context, info.getMsg());
			return null;
		}
		keepLogin(context, info);
		return info;
	}

	/**
	 * 保存登录信息：应用内的LoginInfo，以及主页启动时读取的login_token、login_icon_url、login_nickname、login_phone
	 */
	static void keepLogin(Context context, LoginInfo info) {
		// The application object is updated first, then the four strings are saved. info.getData()
		// is read three times here, so a successful response must carry data.
		MyApplication.getInstance().setLoginInfo(info);
		MyApplication.getInstance().setEnabled(true);
		AppUtil.putString(context, "login_token", info.getData().getToken());
		AppUtil.putString(context, "login_icon_url", info.getData().getIcon());
		AppUtil.putString(context, "login_nickname", info.getData().getNickname());
		AppUtil.putString(context, "login_phone", info.getPhone());
	}
}
