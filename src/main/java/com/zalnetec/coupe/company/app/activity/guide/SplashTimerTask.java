/*
 * Timer task that sends an empty message to WelcoemActivity1's splashHandler on each run, and
 * cancels itself instead once the activity is finishing.
 */
package com.zalnetec.coupe.company.app.activity.guide;

import java.util.TimerTask;

/**
 * 旧启动页的计时：每次运行通知splashHandler（界面线程）；页面关闭后停止自己
 */
public class SplashTimerTask extends TimerTask {

	private final WelcoemActivity1 activity;

	public SplashTimerTask(WelcoemActivity1 activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.isFinishing()) {
			cancel();
			return;
		}
		activity.splashHandler.sendEmptyMessage(0);
	}
}
