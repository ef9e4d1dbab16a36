/*
 * Pre-draw listener that copies dotImage's laid-out width into WelcoemActivity1.pageWidth, then
 * unregisters itself so it measures only once; returning true lets the frame draw.
 */
package com.zalnetec.coupe.company.app.activity.guide;

import android.view.ViewTreeObserver;

/**
 * 旧引导页：指示点第一次绘制前量出它的宽度，翻一页移动一个点宽（pageWidth）
 */
public class DotPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

	private final WelcoemActivity1 activity;

	public DotPreDrawListener(WelcoemActivity1 activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreDraw() {
		activity.pageWidth = activity.dotImage.getWidth();
		activity.dotImage.getViewTreeObserver().removeOnPreDrawListener(this);
		return true;
	}
}
