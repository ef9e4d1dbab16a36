package com.zalnetec.coupe.company.app.application;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.c.a.b.d_2;
import com.c.a.b.f_2;
import com.c.a.b.g;
import com.c.a.b.h;
import com.c.a.b.j;
import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.db.DatabaseHelper;
import com.zalnetec.coupe.company.app.model.LoginInfo;
import com.zalnetec.coupe.company.app.util.CrashHandler;

/**
 * Holds app-wide login state and the database helper. getInstance() returns null until onCreate
 * has reached the assignment of instance.
 */
public class MyApplication extends Application {
	// 单例模式
	private static MyApplication instance;

	private void initImageLoader() {
		d_2 options = new f_2().a(R.drawable.empty_photo)
				.b(R.drawable.empty_photo).a(true).b(true).a();
		h config = new j(getApplicationContext())
				.a(options).a(50 * 1024 * 1024).b(60).a()
				.b();
		// 50 * 1024 * 1024 = 52,428,800 bytes.
		g.a().a(config);
	}

	private boolean enabled = false;
	private LoginInfo loginInfo = null; // 登录后鉴权信息
	private String userId = ""; // 用户id
	private DatabaseHelper dbHelper; // 数据库帮助类
	/**
	 * This is a boxed Boolean, so setLoggedIn(null) is accepted, and unboxing getLoggedIn() in a
	 * condition would then throw NullPointerException.
	 */
	private Boolean loggedIn = false; // 当前用户是否登录
	public boolean active = false;

	public static MyApplication getInstance() {
		return instance;
	}

	public void setLoginInfo(LoginInfo loginInfo) {
		this.loginInfo = loginInfo;
	}

	public void setLoggedIn(Boolean loggedIn) {
		this.loggedIn = loggedIn;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean getEnabled() {
		return enabled;
	}

	public LoginInfo getLoginInfo() {
		return loginInfo;
	}

	/** Named apart from Context.getUserId(), which the SDK declares returning int. */
	public String getCurrentUserId() {
		return userId;
	}

	public DatabaseHelper getDbHelper() {
		return dbHelper;
	}

	public Boolean getLoggedIn() {
		return loggedIn;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// 图片缓存
		initImageLoader();
		// 捕获所有异常
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());// 注册App异常崩溃处理器
		// 初始化数据库
		dbHelper = new DatabaseHelper(this,
				"SqliteCompan22y.db", 1);
		// Must stay before JPushInterface.init, which is passed instance; moving it later would
		// pass null.
		instance = this;
		JPushInterface.setDebugMode(true);
		JPushInterface.init(instance);
	}

}
