/*
 * Changes the signed-in user's password. onCreate inflates the layout, binds the old and new
 * password fields and the submit button, then wires the clicks. Submitting validates the input,
 * encodes both passwords and posts them with the session token taken from the application's stored
 * login info. resultHandler receives the reply, and the title's back view closes the screen.
 */
package com.zalnetec.coupe.company.app.activity.login;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zalnetec.coupe.company.app.BaseActivity;
import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.application.MyApplication;
import com.zalnetec.coupe.company.app.util.PasswordEncoder;
import com.zalnetec.coupe.company.app.util.ToastUtils;

import java.util.HashMap;

/**
 * 修改密码.
 */

public class UpdatePasswordActivity extends BaseActivity implements View.OnClickListener {

	private EditText oldPwdEdit;
	private EditText newPwdEdit;
	private Button submitButton;

	private String validateInput() {
		String result = "";
		if ("".equals(oldPwdEdit.getText().toString().trim())) {
			result = "";
		} else if ("".equals(newPwdEdit.getText().toString().trim())) {
			result = "";
		}
		return result;
	}

	private void changePassword() {
		String result = validateInput();
		if ("".equals(result)) {
			HashMap<String, String> params = new HashMap<String, String>();
			// The token is read through a chain starting at MyApplication's stored login info.
			// This screen therefore needs a completed login before submission.
			params.put("token", MyApplication.getInstance().getLoginInfo().getData().getToken());
			// Both passwords are trimmed and then encoded in the same way login encodes its
			// password, so the values stay comparable.
			params.put("", PasswordEncoder.encode(oldPwdEdit.getText().toString().trim()));
			params.put("", PasswordEncoder.encode(newPwdEdit.getText().toString().trim()));
			requestPost("https://app-server.example/user/forget", params, resultHandler, "",true);
		} else {
			ToastUtils.show(this, result);
		}
	}

	/**
	 * Assigned during construction, so it already exists before onCreate enables the submit button
	 * that leads to changePassword.
	 */
	private Handler resultHandler = new UpdatePasswordHandler(this);

	@Override
	protected void initTitleViews() {
		super.initTitleViews();
		titleCenter.setText("");
		titleLeft.setBackgroundResource(R.drawable.arrow_down);
		oldPwdEdit = (EditText) findViewById(R.id.edt_update_old_pwd);
		newPwdEdit = (EditText) findViewById(R.id.edt_update_new_pwd);
		submitButton = (Button) findViewById(R.id.btn_update_pwd_show);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_password_activity);
		// Views are bound here before any listener is attached, because setOnClickListener on a
		// still-null field would throw.
		initTitleViews();
		submitButton.setOnClickListener(this);
		titleLeft.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.txt_title_left:
				finish();
				break;
			case R.id.btn_update_pwd_show:
				changePassword();
				break;
			default:
				break;
		}
	}

}
