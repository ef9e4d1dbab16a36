/*
 * Settings screen whose log-out and change-password buttons are shown only while the application
 * reports its enabled flag. logout sends the log-out request, then clears the stored login info
 * and the enabled flag at once. onResume reads that flag again each time the screen comes back to
 * the front and sets both buttons' visibility from it.
 */
package com.zalnetec.coupe.company.app.activity.set;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import com.zalnetec.coupe.company.app.BaseActivity;
import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.login.UpdatePasswordActivity;
import com.zalnetec.coupe.company.app.application.MyApplication;

public class SetUpActivity extends BaseActivity implements View.OnClickListener {
	private Button logoutButton;
	private Button updatePwdButton;
	/**
	 * A plain Handler with no message handling, so the log-out response is not acted on here.
	 */
	private Handler logoutHandler = new Handler();

	public void logout() {
		requestGet("http://service.example/user/logout", null, this.logoutHandler, "", false);

		// The local state is cleared right after the request is queued, without waiting for the
		// server's answer.
		MyApplication.getInstance().setLoginInfo(null);
		MyApplication.getInstance().setEnabled(false);
	}

	@Override
	protected void initTitleViews() {
		super.initTitleViews();
		this.titleCenter.setText("设置");
		this.titleLeft.setBackgroundResource(R.drawable.arrow_down);
		this.logoutButton = ((Button) findViewById(R.id.btn_setup_login_out));
		this.updatePwdButton = ((Button) findViewById(R.id.btn_setup_update_pwd));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.txt_title_left:
			finish();
			break;
		case R.id.btn_setup_login_out:
			logout();
			break;
		case R.id.btn_setup_update_pwd:
			// The password screen opens on top of this one, so returning from it runs onResume
			// again.
			startActivity(new Intent(this,UpdatePasswordActivity.class));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setup_activity);
		initTitleViews();
		this.titleLeft.setOnClickListener(this);
		this.logoutButton.setOnClickListener(this);
		this.updatePwdButton.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both buttons are shown or hidden together from the single enabled flag.
		if (MyApplication.getInstance().getEnabled()) {
			this.updatePwdButton.setVisibility(View.VISIBLE);
			this.logoutButton.setVisibility(View.VISIBLE);
		}

		else {
			this.updatePwdButton.setVisibility(View.GONE);
			this.logoutButton.setVisibility(View.GONE);
		}
	}
}
