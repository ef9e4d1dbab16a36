/*
 * Reuses the registration screen for password recovery. The parent sets up the views, and this
 * class then relabels them. Submission runs the inherited validation, then posts the phone number,
 * encoded password and profile fields through the inherited registerHandler. successMessage is
 * replaced with a recovery message.
 */
package com.zalnetec.coupe.company.app.activity.login;

import android.widget.TextView;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.register.RegisterActivity;
import com.zalnetec.coupe.company.app.util.PasswordEncoder;
import com.zalnetec.coupe.company.app.util.ToastUtils;

import java.util.HashMap;

/**
 * 忘记密码 继承于注册，界面一样
 */

public class ForgetPasswordActivity extends RegisterActivity {

	@Override
	protected void initTitleViews() {
		super.initTitleViews();
		// successMessage is an inherited field. Assigning it here swaps the text that this screen
		// uses in place of the registration wording.
		successMessage = "密码找回成功！";
		titleCenter.setText("");
		((TextView)findViewById(R.id.txt_login_show2s)).setText("");
		passwordEdit.setHint(R.string.new_pwd_shwo);
		confirmPasswordEdit.setHint(R.string.new_pwd_shwo1);
		showButton.setText("");
	}
	
	@Override
	protected void submitRegister() {
		// validateInput(true) comes from the parent. When it returns no message the request is
		// built; otherwise the returned text is shown as a toast and nothing is sent.
		String result = validateInput(true);
		if ("".equals(result)) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("phone", phoneEdit.getText().toString().trim());
			// The password is trimmed before encoding. Login trims and encodes the same way, so
			// the stored value and later login attempts are derived alike.
			params.put("password", PasswordEncoder.encode(passwordEdit.getText().toString().trim()));
			params.put("age", ageEdit.getText().toString().trim());
			params.put("education", educationLevel);
			params.put("", getSexCode());
			requestPost("https://app-server.example/user/forget", params, registerHandler, "正在验证信息....",true);
		}else{
			ToastUtils.show(this, result);
		}
	}
	
}
