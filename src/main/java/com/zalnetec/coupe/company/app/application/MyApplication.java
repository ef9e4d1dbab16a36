/*
 * Android creates this once per process and runs onCreate, which sets up the image cache, installs
 * a handler for uncaught exceptions, builds the database helper, publishes the static instance and
 * starts the JPush service. Everything else is session state for the signed-in user that other
 * code reads and writes through getInstance().
 */
package com.zalnetec.coupe.company.app.application;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.db.DatabaseHelper;
import com.zalnetec.coupe.company.app.model.LoginInfo;
import com.zalnetec.coupe.company.app.util.CrashHandler;

/**
 * Holds app-wide login state and the database helper.
 */
public class MyApplication extends Application {
	// 单例模式
	private static MyApplication instance;

	/**
	 * Every display shows empty_photo while loading, for an empty URI and on failure, and caches
	 * images both in memory and on disk.
	 */
	private void initImageLoader() {
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.empty_photo)
				.showImageForEmptyUri(R.drawable.empty_photo).showImageOnFail(R.drawable.empty_photo)
				.cacheInMemory(true).cacheOnDisk(true).build();
		// Disk cache is 50 * 1024 * 1024 = 52,428,800 bytes, and the memory cache gets 60 percent
		// of the app's available memory. Only one decoded size per image URI is kept in memory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
				.defaultDisplayImageOptions(options).diskCacheSize(50 * 1024 * 1024).memoryCacheSizePercentage(60)
				.denyCacheImageMultipleSizesInMemory().build();
		ImageLoader.getInstance().init(config);
	}

	private boolean enabled = false;
	private LoginInfo loginInfo = null; // 登录后鉴权信息
	private String userId = ""; // 用户id
	private DatabaseHelper dbHelper; // 数据库帮助类
	private Boolean loggedIn = false; // 当前用户是否登录
	public boolean active = false;

	/**
	 * Returns null until onCreate has run, because instance is assigned only there.
	 */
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

	/**
	 * Boxed Boolean, so a null passed to setLoggedIn comes back here and throws if it is unboxed
	 * to a boolean.
	 */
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
		// Assigned after dbHelper is built, so code reached through getInstance() finds the helper
		// already present. JPush is then set to debug mode before init, so that mode is on when
		// the service starts.
		instance = this;
		JPushInterface.setDebugMode(true);
		JPushInterface.init(instance);
	}

}
