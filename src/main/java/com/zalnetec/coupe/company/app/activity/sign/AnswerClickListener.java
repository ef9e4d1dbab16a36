/*
 * Submits a multiple-choice answer on each tap, built from every checked box in the answer group.
 */
package com.zalnetec.coupe.company.app.activity.sign;

import android.view.View;
import android.widget.CheckBox;

/**
 * 多选题点击一个选项：提交勾上的全部选项（用逗号分开）
 */
public class AnswerClickListener implements View.OnClickListener {

	private final SignInActivity activity;

	public AnswerClickListener(SignInActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		StringBuilder orders = new StringBuilder();
		StringBuilder texts = new StringBuilder();
		// Every child of answerGroup must be a CheckBox or the cast throws.
		for (int i = 0; i < activity.answerGroup.getChildCount(); i++) {
			CheckBox box = (CheckBox) activity.answerGroup.getChildAt(i);
			if (box.isChecked()) {
				// Orders are joined with commas and texts with "、"; checked tags "1" and "3" with
				// texts A and C give "1,3" and "A、C".
				orders.append(orders.length() == 0 ? "" : ",").append(box.getTag());
				texts.append(texts.length() == 0 ? "" : "、").append(box.getText());
			}
		}
		// When nothing is checked no request is sent, so the last submitted answer stays on the
		// server.
		if (orders.length() == 0) {
			return;
		}
		activity.selectedAnswer = texts.toString();
		activity.submitAnswer(activity.question.getType(), activity.question.getQuestion_id(), orders.toString(), "正在提交答案...");
	}
}
