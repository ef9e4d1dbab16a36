/*
 * Timer task that adds 10 to progress on each run and posts the total as arg1 to WelcomActivity's
 * splashHandler; the tenth run reaches 100 and cancels the task.
 */
package com.zalnetec.coupe.company.app.activity.guide;

import java.util.TimerTask;

/**
 * 启动页倒计时：每次运行把进度加一步交给splashHandler（界面线程），到100时停止自己
 */
public class CountdownTimerTask extends TimerTask {

	private static final int STEP = 10;

	private final WelcomActivity activity;
	private int progress = 0;

	public CountdownTimerTask(WelcomActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		progress += STEP;
		activity.splashHandler.obtainMessage(0, progress, 0).sendToTarget();
		if (progress >= 100) {
			cancel();
		}
	}
}
