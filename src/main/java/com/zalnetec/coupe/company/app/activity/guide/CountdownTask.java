/*
 * Runnable that opens MainActivity from WelcoemActivity1 and finishes it, so going back does not
 * return to the splash page.
 */
package com.zalnetec.coupe.company.app.activity.guide;

import android.content.Intent;

import com.zalnetec.coupe.company.app.activity.main.MainActivity;

/**
 * 旧启动页等待结束：进入主页并关闭启动页
 */
public class CountdownTask implements Runnable {

	private final WelcoemActivity1 activity;

	public CountdownTask(WelcoemActivity1 activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.startActivity(new Intent(activity, MainActivity.class));
		activity.finish();
	}
}
