/*
 * Shows the correct answer from the answerNow reply on SignInActivity, using
 * AnswerHandler.choiceTexts to map its orders to choice texts.
 */
package com.zalnetec.coupe.company.app.activity.sign;

import android.os.Handler;
import android.os.Message;

import com.zalnetec.coupe.company.app.BaseActivity;
import com.zalnetec.coupe.company.app.model.SignCheckInfo;
import com.zalnetec.coupe.company.app.util.GJsonUtil;

/**
 * 正确答案的返回（SignCheckInfo，data.choice为正确的选项）：显示正确答案
 */
public class AnswerNowHandler extends Handler {

	private final SignInActivity activity;

	public AnswerNowHandler(SignInActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// No dialog is dismissed here, and any failure returns without a toast, leaving the
		// correct-answer text as it was.
		SignCheckInfo info = msg.what == BaseActivity.REQUEST_SUCC
				? GJsonUtil.fromJson((String) msg.obj, SignCheckInfo.class) : null;
		if (info == null || !"1".equals(info.getCode())) {
			return;
		}
		// answerText is also kept on the activity, not only displayed.
		activity.answerText = AnswerHandler.choiceTexts(activity.question, info.getData().getChoice());
		activity.todayAnswerText.setText("正确答案：" + activity.answerText);
	}
}
