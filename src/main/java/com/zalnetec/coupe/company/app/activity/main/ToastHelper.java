/*
 * Shows a toast through the application instance, so a caller needs neither an activity nor a
 * Context.
 */
package com.zalnetec.coupe.company.app.activity.main;

import com.zalnetec.coupe.company.app.application.MyApplication;

/**
 * 主页的提示：不依赖某个页面，用应用的Context显示（交给com.zalnetec.coupe.company.view.ToastHelper）
 */
public class ToastHelper {

	/**
	 * Each call creates a new view-layer ToastHelper.
	 */
	public static void show(String text) {
		new com.zalnetec.coupe.company.view.ToastHelper(MyApplication.getInstance()).show(text);
	}
}
