/*
 * Applies this month's sign-in history to SignInActivity. It marks signed days on the calendar,
 * stores and shows the consecutive count, and shows the signed badge when today is in the history.
 * It then loads today's question. A failure shows a toast and stops the chain, so no question
 * request is sent.
 */
package com.zalnetec.coupe.company.app.activity.sign;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.zalnetec.coupe.company.app.BaseActivity;
import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.main.LeftMenuHelper;
import com.zalnetec.coupe.company.app.model.SignInHistoryInfo;
import com.zalnetec.coupe.company.app.util.GJsonUtil;

/**
 * 本月签到记录的返回（SignInHistoryInfo：签到的日子和连续签到的天数）：在日历上标出签到的日子，
 * 显示连续天数，然后加载今天的题目
 */
public class SignInHistoryHandler extends Handler {

	private final SignInActivity activity;

	public SignInHistoryHandler(SignInActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity._dismiss();
		SignInHistoryInfo info = msg.what == BaseActivity.REQUEST_SUCC
				? GJsonUtil.fromJson((String) msg.obj, SignInHistoryInfo.class) : null;
		if (info == null || !"1".equals(info.getCode())) {
			activity.toast.show(info == null ? activity.getString(R.string.network_error) : info.getMsg());
			return;
		}
		SignInHistoryInfo.SignInHistoryInfoData data = info.getData();
		// The calendar grid is rebound with the signed day list from the reply.
		activity.bindCalendar(activity.calendarAdapter, activity.calendarGrid, data.getSingInHistory());
		// Shared through the static field so the left menu shows the same count.
		LeftMenuHelper.signInCount = data.getCount();
		activity.signCountText.setText(data.getCount());
		// The badge shows only if today's day number is in the history list.
		activity.signedLayout.setVisibility(data.getSingInHistory().contains(activity.currentDay) ? View.VISIBLE : View.GONE);
		// currentDate is today, so this loads today's question through QuestionHandler.
		activity.loadQA(activity.currentDate);
	}
}
