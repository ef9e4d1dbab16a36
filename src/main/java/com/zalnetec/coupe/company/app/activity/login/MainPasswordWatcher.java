/*
 * Guards the password field of LoginForMainActivity by removing each space the user types and
 * showing a warning toast.
 */
package com.zalnetec.coupe.company.app.activity.login;

import android.text.Editable;
import android.text.TextWatcher;

import com.zalnetec.coupe.company.app.util.ToastUtils;

/**
 * 密码输入框：密码不能包含空格（发送时会去掉首尾的空格），输入的空格去掉并提示
 */
public class MainPasswordWatcher implements TextWatcher {

	private final LoginForMainActivity activity;

	public MainPasswordWatcher(LoginForMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Removes one space per pass. The deletion changes s and triggers this callback again, so
		// several spaces pasted at once are removed one by one.
		int space = s.toString().indexOf(' ');
		if (space >= 0) {
			ToastUtils.show(activity, "密码不能包含空格");
			s.delete(space, space + 1);
		}
	}
}
