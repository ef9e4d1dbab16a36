/*
 * Applies the daily question reply to SignInActivity. It resets the answer area and shows the
 * previous day's question and answer plus the selected day's question. When today's answer field
 * is empty it sets firstLoad and sends an answer request with empty orders. AnswerHandler's reply
 * then builds the choices. Otherwise the answer text is shown and no choices are built.
 */
package com.zalnetec.coupe.company.app.activity.sign;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.zalnetec.coupe.company.app.BaseActivity;
import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.model.Question;
import com.zalnetec.coupe.company.app.util.GJsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 题目的返回（data为Question）：显示前一天的题目和答案、这一天的题目。答案已公布（以前的日子）时
 * 显示答案；否则（今天）先查出用户已选的答案（不带加载框的第一次answer请求），再由AnswerHandler显示选项
 */
public class QuestionHandler extends Handler {

	private final SignInActivity activity;

	public QuestionHandler(SignInActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity._dismiss();
		Question question = null;
		// failure starts as the network-error text and is replaced by the server msg once the
		// reply parses.
		String failure = activity.getString(R.string.network_error);
		if (msg.what == BaseActivity.REQUEST_SUCC) {
			try {
				JSONObject reply = new JSONObject((String) msg.obj);
				failure = reply.optString("msg");
				if ("1".equals(reply.optString("code"))) {
					question = GJsonUtil.fromJson(reply.getJSONObject("data").toString(), Question.class);
				}
			} catch (JSONException e) {
				// Bad JSON or a missing data object leaves question null, and the toast shows
				// whatever failure held at that point.
				question = null;
			}
		}
		if (question == null) {
			activity.toast.show(failure);
			return;
		}
		activity.question = question;
		activity.yesterdayQuestionsText.setText(question.getQuestion_yesterday());
		activity.yesterdayAnswersText.setText(question.getAnswer_yesterday());
		// The previous-day block is hidden when its question is empty.
		activity.yesterdayLayout.setVisibility("".equals(question.getQuestion_yesterday()) ? View.GONE : View.VISIBLE);
		activity.todayShowsText.setText(question.getQuestion_today());
		activity.todayAnswerText.setText(question.getAnswer_today());
		// These resets clear the previous day's answer, choice views and stored orders before the
		// next answer reply arrives.
		activity.todayAnswersText.setText("");
		activity.answerGroup.removeAllViews();
		activity.selectedOrders = "";
		if ("".equals(question.getAnswer_today())) {
			activity.firstLoad = true;
			// Empty orders and an empty dialog text make this a lookup of the stored answer rather
			// than a submission.
			activity.submitAnswer(question.getType(), question.getQuestion_id(), "", "");
		}
	}
}
