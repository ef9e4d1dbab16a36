/*
 * Caps the login page's phone field at PHONE_LENGTH characters: anything typed or pasted past that
 * is cut off and the user is warned.
 */
package com.zalnetec.coupe.company.app.activity.login;

import android.text.Editable;
import android.text.TextWatcher;

import com.zalnetec.coupe.company.app.util.ToastUtils;

/**
 * 手机号输入框：手机号最多11位，多输入的部分去掉并提示
 */
public class LoginPhoneWatcher implements TextWatcher {

	private static final int PHONE_LENGTH = 11;

	private final LoginActivity activity;

	public LoginPhoneWatcher(LoginActivity activity) {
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
		if (s.length() > PHONE_LENGTH) {
			ToastUtils.show(activity, "手机号码为11位");
			// Deletes from index 11 to the end, then puts the cursor at the new end, because it
			// may have sat past the cut; a 13-character paste keeps its first 11.
			s.delete(PHONE_LENGTH, s.length());
			activity.phoneEdit.setSelection(s.length());
		}
	}
}
