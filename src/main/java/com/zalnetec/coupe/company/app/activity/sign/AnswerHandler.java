/*
 * Applies a reply to the answer request, used both for the first lookup of the stored choice and
 * for each submission. The choice string it stores in selectedOrders is read by both answer
 * listeners. On the first load it builds the choice views; later it re-checks them to match the
 * server. When a choice exists it shows the user's answer and requests the correct one, whose
 * reply AnswerNowHandler handles.
 */
package com.zalnetec.coupe.company.app.activity.sign;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;

import com.zalnetec.coupe.company.app.BaseActivity;
import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.model.ChoiceList;
import com.zalnetec.coupe.company.app.model.Question;
import com.zalnetec.coupe.company.app.model.SignCheckInfo;
import com.zalnetec.coupe.company.app.util.GJsonUtil;

import java.util.Arrays;
import java.util.List;

/**
 * 答题的返回（SignCheckInfo，data.choice为用户选的答案，多个用逗号分开）。第一次（查询已选的答案）后
 * 显示选项并勾上已选的；答过题时显示用户的答案并查看正确答案（answerNow）。失败时提示服务器的原因，
 * 选项恢复为服务器记下的答案
 */
public class AnswerHandler extends Handler {

	private final SignInActivity activity;

	public AnswerHandler(SignInActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity._dismiss();
		SignCheckInfo info = msg.what == BaseActivity.REQUEST_SUCC
				? GJsonUtil.fromJson((String) msg.obj, SignCheckInfo.class) : null;
		// On failure selectedOrders keeps its previous value, and the views below are then
		// restored to that value.
		if (info == null || !"1".equals(info.getCode())) {
			activity.toast.show(info == null ? activity.getString(R.string.network_error) : info.getMsg());
		} else {
			activity.selectedOrders = info.getData().getChoice();
		}
		// QuestionHandler sets firstLoad before sending the lookup. This branch runs once per
		// question, after which later replies only re-check the existing views.
		if (activity.firstLoad) {
			activity.firstLoad = false;
			activity.addChoices(activity.question.getType());
		} else {
			showSelected();
		}
		// With an answer present, its texts are shown and answerNow fetches the correct answer.
		if (!"".equals(activity.selectedOrders)) {
			activity.todayAnswersText.setText("您的答案：" + choiceTexts(activity.question, activity.selectedOrders));
			activity.answerNow(activity.question.getQuestion_id());
		}
	}

	/** Checks the choices the server holds, and only those. */
	private void showSelected() {
		// "1,3" splits into ["1","3"]. contains relies on equals, so the tags must be Strings for
		// a match.
		List<String> orders = Arrays.asList(activity.selectedOrders.split(","));
		for (int i = 0; i < activity.answerGroup.getChildCount(); i++) {
			View child = activity.answerGroup.getChildAt(i);
			((CompoundButton) child).setChecked(orders.contains(child.getTag()));
		}
	}

	/** The texts of the choices whose orders are listed (comma-separated) in orders. */
	static String choiceTexts(Question question, String orders) {
		// Output follows the question's choice order, not that of orders, and unknown orders are
		// skipped. With choices 1:A, 2:B, 3:C, orders "3,1" gives "A、C".
		List<String> chosen = Arrays.asList(orders.split(","));
		StringBuilder texts = new StringBuilder();
		for (ChoiceList choice : question.getChoiceLists()) {
			if (chosen.contains(choice.getOrder())) {
				texts.append(texts.length() == 0 ? "" : "、").append(choice.getChoice());
			}
		}
		return texts.toString();
	}
}
