/*
 * Selection listener for WelcomActivity: moves the dot through moveDotTo, then records the old
 * currentPage in lastPage and the selected page in currentPage; scroll callbacks are ignored.
 */
package com.zalnetec.coupe.company.app.activity.guide;

import android.support.v4.view.ViewPager;

/**
 * 引导页翻页：把指示点移到新的一页，并记下当前页
 */
public class WelcomPageChangeListener implements ViewPager.OnPageChangeListener {

	private final WelcomActivity activity;

	public WelcomPageChangeListener(WelcomActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int page) {
		activity.moveDotTo(page);
		activity.lastPage = activity.currentPage;
		activity.currentPage = page;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
