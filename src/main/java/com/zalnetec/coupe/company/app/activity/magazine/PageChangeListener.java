/*
 * Updates the indicator text when a page is selected. It formats R.string.viewpager_indicator with
 * a one-based page number and the adapter's page count, so page index 2 of 5 shows as 3 and 5.
 */
package com.zalnetec.coupe.company.app.activity.magazine;

import android.support.v4.view.ViewPager;

import com.zalnetec.coupe.company.app.R;

/**
 * 翻页时更新页码指示（当前页/总页数）
 */
public class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {

	private final ImageShowActivity activity;

	public PageChangeListener(ImageShowActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		activity.indicatorText.setText(activity.getString(R.string.viewpager_indicator, position + 1,
				activity.viewPager.getAdapter().getCount()));
	}
}
