/*
 * Shows arg1 as WelcomActivity's progress and calls goToMain once it reaches 100; the other
 * message fields are not read.
 */
package com.zalnetec.coupe.company.app.activity.guide;

import android.os.Handler;
import android.os.Message;

/**
 * 启动页进度：CountdownTimerTask每次把新的进度（0-100）交给这里，显示在进度条上；到100时进入主页
 */
public class WelcomSplashHandler extends Handler {

	private final WelcomActivity activity;

	public WelcomSplashHandler(WelcomActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.progressBar.setProgress(msg.arg1);
		if (msg.arg1 >= 100) {
			activity.goToMain();
		}
	}
}
