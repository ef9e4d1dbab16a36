/*
 * Handles the sign-in reply on SignInActivity. On success it stores the consecutive-day count in
 * LeftMenuHelper and the screen and marks the app logged in, then opens SignAlterActivity with
 * that count. Failures show a toast. Every path then calls loadHistory, which leads through
 * SignInHistoryHandler to the day's question.
 */
package com.zalnetec.coupe.company.app.activity.sign;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.zalnetec.coupe.company.app.BaseActivity;
import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.main.LeftMenuHelper;
import com.zalnetec.coupe.company.app.application.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签到的返回（data.count为连续签到的天数）：成功时记下今日已签到和连续天数，弹出签到成功的提示；
 * 失败时提示服务器的原因。然后加载本月的签到记录
 */
public class SignInHandler extends Handler {

	private final SignInActivity activity;

	public SignInHandler(SignInActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity._dismiss();
		JSONObject reply = null;
		if (msg.what == BaseActivity.REQUEST_SUCC) {
			try {
				reply = new JSONObject((String) msg.obj);
			} catch (JSONException e) {
				reply = null;
			}
		}
		// Both a failed request and an unparsable body end up with a null reply and the
		// network-error toast.
		if (reply == null) {
			activity.toast.show(activity.getString(R.string.network_error));
		} else if (!"1".equals(reply.optString("code"))) {
			activity.toast.show(reply.optString("msg"));
		} else {
			String count = reply.optJSONObject("data").optString("count");
			// signInCount is static, so the left menu sees the new count without a reference to
			// this screen.
			LeftMenuHelper.signInCount = count;
			activity.signCountText.setText(count);
			MyApplication.getInstance().setLoggedIn(true);
			Intent intent = new Intent(activity, SignAlterActivity.class);
			// The count is passed under the extra key "count" for SignAlterActivity.
			intent.putExtra("count", count);
			activity.startActivity(intent);
		}
		// History is reloaded whether or not the sign-in worked.
		activity.loadHistory();
	}
}
