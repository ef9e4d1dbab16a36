/*
 * Click listener that forwards the click to WelcomActivity.goToMain; the clicked view is not used.
 */
package com.zalnetec.coupe.company.app.activity.guide;

import android.view.View;

/**
 * 引导页最后一页的"进入"：进入主页
 */
public class GuideClickListener implements View.OnClickListener {

	private final WelcomActivity activity;

	public GuideClickListener(WelcomActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.goToMain();
	}
}
