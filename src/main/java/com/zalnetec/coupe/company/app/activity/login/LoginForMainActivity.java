/*
 * Offers three ways to sign in: phone and password, QQ, and Weibo. Password login posts the phone
 * number and encoded password, and the social buttons start SDK sign-in flows whose listeners are
 * separate classes built with this activity. Password login and loginWithSns both post with the
 * same loginHandler, so their responses share one result path. onActivityResult hands returned SSO
 * data back to the SDK objects. The QQ object lives in a static field, so it is created once and
 * reused by later instances of the screen.
 */
package com.zalnetec.coupe.company.app.activity.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnetec.coupe.company.app.BaseActivity;
import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.register.RegisterActivity;
import com.zalnetec.coupe.company.app.util.PasswordEncoder;
import com.zalnetec.coupe.company.app.util.ToastUtils;
import com.zalnetec.coupe.company.app.util.weibo.SocialAuthHelper;
import com.sina.weibo.sdk.a.a_2;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 用户登录
 */

public class LoginForMainActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout registerLayout;
	EditText phoneEdit;
	private EditText passwordEdit;
	Button loginButton;
	boolean loggedIn = false;
	private TextView forgetPwdText;
	private Button weiboButton, qqButton;
	String accessToken;
	
	@SuppressLint("HandlerLeak")
	private Handler loginHandler = new MainLoginResultHandler(this);

	/**
	 * Posts the identity fields received from a third-party sign-in. It uses loginHandler, so the
	 * reply is processed the same way as a phone and password login.
	 */
	void loginWithSns(String openId, String thirdPartType, String nickName, String avatar, String gender) {
		 HashMap<String, String> params = new HashMap<String, String>();
		 params.put("OpenID", openId);
		 params.put("", thirdPartType);
		 params.put("nickname", nickName);
		 params.put("icon", avatar);
		 params.put("", gender);
		 requestPost("https://app-server.example/user/loginWithSNS", params, this.loginHandler, "",true);
	}

	/**
	 * Reports only the first missing field, phone before password. The check runs on the untrimmed
	 * text.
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

	/**
	 * Sends the same request as LoginActivity.login. The trimmed password is encoded before
	 * posting, and loginHandler receives the reply.
	 */
	private void login() {
		String result = validateInput();
		if ("".equals(result)) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("phone", phoneEdit.getText().toString().trim());
			params.put("password", PasswordEncoder.encode(passwordEdit.getText().toString().trim()));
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
		registerLayout = (LinearLayout) findViewById(R.id.ll_login_for_main_register);
		qqButton = (Button) findViewById(R.id.btn_login_for_main_qq);
		weiboButton = (Button) findViewById(R.id.btn_login_for_main_weibo);
		forgetPwdText = (TextView) findViewById(R.id.txt_login_foeget_pwd);
	}

	@Override
	public void onClick(View v) {
		// One listener serves the back view, login, register, forgot password, QQ and Weibo
		// controls. The id selects the action and unknown ids do nothing.
		switch (v.getId()) {
			case R.id.txt_title_left:
				finish();
				break;
			case R.id.btn_login_show:
				login();
				break;
			case R.id.ll_login_for_main_register:
				startActivity(new Intent(LoginForMainActivity.this, RegisterActivity.class));
				break;
			case R.id.txt_login_foeget_pwd:
				Intent intent = new Intent(LoginForMainActivity.this, ForgetPasswordActivity.class);
				startActivity(intent);
				break;
			case R.id.btn_login_for_main_qq:
				qqLogin();
				break;
			case R.id.btn_login_for_main_weibo:
				weiboLogin();
				break;
			default:
				break;
		}
	}

	/**
	 * weiboAuth is built in initWeiboAuth. weiboSsoHandler stays null until the Weibo button is
	 * first pressed, which is why onActivityResult checks it before forwarding.
	 */
	private com.sina.weibo.sdk.a.b weiboAuth;
	private com.sina.weibo.sdk.a.a.a weiboSsoHandler;
	private com.tencent.connect.a_2 qqUserInfo;
	/**
	 * Static, so it outlives this activity and is shared by every later instance. initQqAuth
	 * creates it only while it is still null.
	 */
	public static com.tencent.tauth.c tencentAuth;
	a_2 weiboAuthListener;

	/**
	 * 加载微博用户信息
	 */
	final void loadWeiboUser(final String accessToken, final String userId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("access_token", accessToken);
		params.put("uid", userId);
		// The token and user id go as request parameters, and the reply is delivered to
		// weiboInfoHandler with a progress message shown.
		requestGet("https://api.weibo.com/2/users/show.json", params, this.weiboInfoHandler, "正在获取信息...", true);
	}

	/**
	 * 微博登录
	 */
	private void weiboLogin() {
		// A new object is made on each press and kept in the field, so onActivityResult can
		// forward the SSO result to the latest one.
		weiboSsoHandler = new com.sina.weibo.sdk.a.a.a(LoginForMainActivity.this, weiboAuth);
		weiboSsoHandler.a(new WeiboLoginListener(this));
	}

	/**
	 * QQ登录
	 */
	private void qqLogin() {
		// The branch depends on the boolean returned by tencentAuth.a(). Only the first branch
		// passes qqListener, which receives the authorization result.
		if (!tencentAuth.a()) {
			tencentAuth.a(this, "all", qqListener);
		} else {
			tencentAuth.a(this);
		}
	}

	/**
	 * 加载QQ用户信息
	 */
	final void loadQqUserInfo() {
		// Nothing is requested unless tencentAuth exists and its a() check is true. Results arrive
		// in a QqUserInfoListener bound to this activity.
		if (tencentAuth != null && tencentAuth.a()) {
			QqUserInfoListener listener = new QqUserInfoListener(this);
			qqUserInfo = new com.tencent.connect.a_2(LoginForMainActivity.this, tencentAuth.c());
			qqUserInfo.a(listener);
		}
	}

	/**
	 * Although it is declared after the methods that use it, this field initializer runs when the
	 * instance is constructed, before any of those methods can be called.
	 */
	private Handler weiboInfoHandler = new WeiboUserInfoHandler(this);

	Handler messageHandler = new MainMessageHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_for_main_activity);
		initTitleViews();
		// Both SDK objects must exist before the buttons are wired, because weiboLogin and qqLogin
		// use them as soon as a click arrives.
		initWeiboAuth();
		initQqAuth();
		registerLayout.setOnClickListener(this);
		weiboButton.setOnClickListener(this);
		qqButton.setOnClickListener(this);
		titleLeft.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		forgetPwdText.setOnClickListener(this);
		phoneEdit.addTextChangedListener(phoneWatcher);
		passwordEdit.addTextChangedListener(passwordWatcher);
	}

	/**
	 * 初始化新浪微博授权
	 */
	private void initWeiboAuth() {
		weiboAuth = new com.sina.weibo.sdk.a.b(this, "", "https://api.weibo.com/oauth2/default.html",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		weiboAuthListener = SocialAuthHelper.load(this);
	}

	/**
	 *  初始化QQ授权
	 */
	private void initQqAuth() {
		if (tencentAuth == null) {
			tencentAuth = com.tencent.tauth.c.a("", this);
		}
	}
	
	/**
	 * Reads three fields from a QQ JSON response and stores them on tencentAuth only when all
	 * three are non-empty. A missing key makes getString throw, and the empty catch swallows it,
	 * so nothing is stored and no error is shown.
	 */
	public void saveQqToken(JSONObject jsonObject) {
		try {
			String token = jsonObject.getString("access_token");
			String expires = jsonObject.getString("expires_in");
			String openId = jsonObject.getString("openid");
			if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)) {
				tencentAuth.a(token, expires);
				tencentAuth.a(openId);
			}
		} catch (Exception e) {

		}
	}
	
	/**
	 * QQ登录授权结果
	 */
	com.tencent.tauth.b qqListener = new QqLoginListener(this, this);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// SSO 授权回调
		tencentAuth.a(requestCode, resultCode, data);
		if (weiboSsoHandler != null) {
			weiboSsoHandler.a(requestCode, resultCode, data);
		}
		// Only these two exact request and result code pairs get further handling. Every other
		// result ends after the SDK calls above.
		if (requestCode == 10100 && resultCode == 10101) {
			com.tencent.tauth.c.a(data, qqListener);
		} else if (requestCode == 10102 && resultCode == 10101) {
			// The login_info extra is read as a string and passed to a static method of
			// WeiboUserInfoHandler rather than to an instance.
			String result = data.getStringExtra("login_info");
			WeiboUserInfoHandler.handleLoginInfo(result);
		}
	}

	/**
	 * These watchers are field initializers, so they exist before onCreate attaches them even
	 * though they are declared last.
	 */
	TextWatcher phoneWatcher = new MainPhoneWatcher(this);

	TextWatcher passwordWatcher = new MainPasswordWatcher(this);

}
