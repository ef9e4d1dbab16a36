/*
 * Handler for WelcoemActivity1 that advances progressBar by 10 for each message received, whatever
 * its contents.
 */
package com.zalnetec.coupe.company.app.activity.guide;

import android.os.Handler;
import android.os.Message;

/**
 * 旧启动页的进度：SplashTimerTask每次运行，进度条前进一步
 */
public class SplashHandler extends Handler {

	private static final int STEP = 10;

	private final WelcoemActivity1 activity;

	public SplashHandler(WelcoemActivity1 activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.progressBar.incrementProgressBy(STEP);
	}
}
