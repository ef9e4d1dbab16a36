/*
 * Measures dotImage once before its first draw, storing the width in WelcomActivity.pageWidth, and
 * removes itself so later frames skip this; returning true lets drawing proceed.
 */
package com.zalnetec.coupe.company.app.activity.guide;

import android.view.ViewTreeObserver;

/**
 * 指示点第一次绘制前量出它的宽度：各页的点一个挨一个，移到下一页就是移动一个点宽（pageWidth）
 */
public class WelcomDotPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

	private final WelcomActivity activity;

	public WelcomDotPreDrawListener(WelcomActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreDraw() {
		activity.pageWidth = activity.dotImage.getWidth();
		activity.dotImage.getViewTreeObserver().removeOnPreDrawListener(this);
		return true;
	}
}
