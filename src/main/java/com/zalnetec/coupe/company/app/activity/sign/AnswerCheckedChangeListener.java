/*
 * Submits a single-choice answer when a choice becomes checked, skipping unchecks and the order
 * the server already holds.
 */
package com.zalnetec.coupe.company.app.activity.sign;

import android.widget.CompoundButton;

/**
 * 单选题选中一个答案：提交它（选中的是服务器已记下的答案时不再提交）
 */
public class AnswerCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

	private final SignInActivity activity;

	public AnswerCheckedChangeListener(SignInActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Each choice button carries its order string as its tag.
		String order = (String) buttonView.getTag();
		// Unchecking the previous choice also fires this listener and is ignored. Re-checking the
		// stored order, for example when the answer is restored, does not resubmit.
		if (!isChecked || order.equals(activity.selectedOrders)) {
			return;
		}
		activity.selectedAnswer = buttonView.getText().toString();
		activity.submitAnswer(activity.question.getType(), activity.question.getQuestion_id(), order, "正在提交答案...");
	}
}
