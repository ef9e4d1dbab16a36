/*
 * Signs a user in with a phone number and password. onCreate inflates the layout, binds the views
 * through initTitleViews, and then attaches the click and text-change listeners. A login click
 * validates both fields and posts the phone number and encoded password, and loginHandler receives
 * the response. The register link opens RegisterActivity.
 */
package com.zalnetec.coupe.company.app.activity.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalnetec.coupe.company.app.BaseActivity;
import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.register.RegisterActivity;
import com.zalnetec.coupe.company.app.util.PasswordEncoder;
import com.zalnetec.coupe.company.app.util.ToastUtils;

import java.util.HashMap;

/**
 * 登录
 */

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	EditText phoneEdit;
	private EditText passwordEdit;
	Button loginButton;
	private TextView registerText;
	boolean loading = false;

	@SuppressLint("HandlerLeak")
	private Handler loginHandler = new LoginResultHandler(this);

	TextWatcher phoneWatcher = new LoginPhoneWatcher(this);

	TextWatcher passwordWatcher = new LoginPasswordWatcher(this);

	/**
	 * Checks phone before password, so only the first missing field is reported. The check uses
	 * the untrimmed text, while login trims the values before sending them.
	 */
	private String validateInput() {
		String result = "";
		if ("".equals(phoneEdit.getText().toString())) {
			result = "手机号码不能为空!";
		} else if ("".equals(passwordEdit.getText().toString())) {
			result = "密码不能为空!";
		}
		return result;
	}

	private void login() {
		String result = validateInput();
		if ("".equals(result)) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("phone", phoneEdit.getText().toString().trim());
			params.put("password", PasswordEncoder.encode(passwordEdit.getText().toString().trim()));
			// Nothing is returned here. requestPost is given loginHandler as the target for the
			// server's reply, so all success and failure handling happens there.
			requestPost("https://app-server.example/user/login", params, this.loginHandler, "",true);
		} else {
			ToastUtils.show(this, result);
		}
	}

	@Override
	protected void initTitleViews() {
		super.initTitleViews();
		titleCenter.setText("");
		titleLeft.setBackgroundResource(R.drawable.right_back);
		phoneEdit = (EditText) findViewById(R.id.edt_login_phones);
		passwordEdit = (EditText) findViewById(R.id.edt_login_password);
		loginButton = (Button) findViewById(R.id.btn_login_show);
		registerText = (TextView) findViewById(R.id.txt_login_register);
		// setFlags replaces the whole flag set on this view's Paint with the underline flag alone,
		// rather than adding to the existing flags.
		registerText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
	}

	@Override
	public void onClick(View v) {
		// The title's back view, the login button and the register link share this one listener,
		// so the view id chooses the action. Any other id is ignored.
		switch (v.getId()) {
			case R.id.txt_title_left:
				finish();
				break;
			case R.id.btn_login_show:
				login();
				break;
			case R.id.txt_login_register:
				startActivity(new Intent(this, RegisterActivity.class));
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.older11_login_activity);
		// Must run before the listener calls below, because it assigns the view fields they use.
		// Calling them earlier would dereference null fields.
		initTitleViews();
		titleLeft.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		registerText.setOnClickListener(this);
		phoneEdit.addTextChangedListener(phoneWatcher);
		passwordEdit.addTextChangedListener(passwordWatcher);
	}

}
