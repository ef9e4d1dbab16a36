/*
 * Form for changing the password with old, new and repeated new fields. The OK button hides the
 * keyboard, reads the trimmed fields into the three String fields, and calls changePwd only when
 * checkAvailable passes. The request posts the token with old and new passwords. On reply the
 * callback blanks the saved password, turns off auto-login in the "userInfo" preferences, empties
 * the global token, opens LoginActivity and finishes this screen.
 */
package com.zalnetec.coupe.company.app.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.BaseActivity;
import com.zalnetec.coupe.company.app.model.User;
import com.zalnetec.coupe.company.app.model.response.BaseResponse;
import com.zalnetec.coupe.company.app.network.PostRequest;
import com.zalnetec.coupe.company.app.utils.CallBack;
import com.zalnetec.coupe.company.app.utils.ConstantUtils;
import com.zalnetec.coupe.company.app.utils.DeviceUtils;
import com.zalnetec.coupe.company.app.utils.StringUtils;
import com.zalnetec.coupe.company.app.view.TitleView;

public class ChangePwdActivity extends BaseActivity {

	private Context mContext;

	private EditText etOldPwd;
	private EditText etNewPwd;
	private EditText etNewPwdAgain;

	private InputMethodManager inputMethodManager;

	private LinearLayout llRoot;

	private String oldPwd;
	private String newPwd;
	/**
	 * All three values are overwritten from the text boxes on every OK tap before checkAvailable
	 * reads them.
	 */
	private String newPwdAgain="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.change_pwd_activity);
		mContext = this;

		setupTitleView();
		initWidget();
	}

	private void setupTitleView() {

		TitleView titleView = (TitleView) findViewById(R.id.title_view);
		titleView.setLeftText(getResources().getString(R.string.change_pwd));
		titleView.setLeftBtnImage(R.mipmap.back);
		titleView.setRightBtnText(getResources().getString(R.string.ok));

		titleView.setLeftLayoutOnClicker(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		titleView.setRightLayoutOnClicker(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The keyboard is hidden before validation so any error toast is not covered.
				DeviceUtils.hideInputMethodManager(inputMethodManager, v);

				oldPwd = etOldPwd.getText().toString().trim();
				newPwd = etNewPwd.getText().toString().trim();
				// Trimming means leading or trailing spaces never count toward the length rule: "
				// abc123 " is checked as 6 characters.
				newPwdAgain = etNewPwdAgain.getText().toString().trim();

				if (checkAvailable(oldPwd, newPwd, newPwdAgain)) {
					changePwd();
				}
			}
		});

	}

	private void initWidget() {
		etOldPwd = (EditText) findViewById(R.id.et_oldPwd);
		etNewPwd = (EditText) findViewById(R.id.et_newPwd);
		etNewPwdAgain = (EditText) findViewById(R.id.et_newPwdAgain);

		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		llRoot = (LinearLayout) findViewById(R.id.ll_root);

		// Tapping the empty background of the root layout also dismisses the keyboard.
		llRoot.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DeviceUtils.hideInputMethodManager(inputMethodManager, v);
			}
		});
	}

	private void changePwd() {

		PostRequest request = new PostRequest(mContext);
		User user = new User();
		user.setToken(ConstantUtils.token);
		user.setOldPwd(oldPwd);
		user.setNewPwd(newPwd);
		// The User object carries the token and both passwords as the request body.
		request.setParams("/api-index-updatePassword", user);

		request.setResponseCallBack(new CallBack<String, BaseResponse>() {

			@Override
			public void execute(String s, BaseResponse jsonObject) {

				SharedPreferences sp = mContext.getSharedPreferences("userInfo", MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				// The saved password and auto-login flag are cleared, so the next start cannot
				// sign in with the old password without user input.
				editor.putString("PASSWORD", "");
				editor.putBoolean("AUTO_LOGIN", false);
				editor.apply();

				// Emptying the shared token logs the session out in memory as well, matching the
				// redirect to LoginActivity below.
				ConstantUtils.token = "";

				Toast.makeText(mContext, "修改成功，请重新登录", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(mContext, LoginActivity.class);
				startActivity(intent);
				// finish() removes this screen so back from the login screen does not return to
				// the form.
				finish();
			}
		});
	}

	/**
	 * Checks run in order and only the first failure is shown: blanks, then new-password length
	 * from 6 to 20 inclusive, then the repeat matching. For "abc12" with a different repeat, only
	 * the length error appears; the old password's length is never checked.
	 */
	private boolean checkAvailable(String oldPwd, String newPwd, String newPwdAgain) {

		boolean checkSuc = false;
		if (StringUtils.isBlank(oldPwd) || StringUtils.isBlank(newPwd) || StringUtils.isBlank(newPwdAgain)) {
			Toast.makeText(mContext, R.string.pwd_not_null, Toast.LENGTH_SHORT).show();
		} else if (newPwd.length() < 6 || newPwd.length() > 20) {
			Toast.makeText(mContext, R.string.pwd_length_error, Toast.LENGTH_SHORT).show();
		} else if (!newPwd.equals(newPwdAgain)) {
			Toast.makeText(mContext, R.string.pwd_not_same, Toast.LENGTH_SHORT).show();
		} else {
			checkSuc = true;
		}
		return checkSuc;
	}
}
