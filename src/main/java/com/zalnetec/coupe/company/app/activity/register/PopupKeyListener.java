/*
 * Makes the back key close the education popup instead of reaching the activity.
 */
package com.zalnetec.coupe.company.app.activity.register;

import android.view.KeyEvent;
import android.view.View;

/**
 * 学历列表弹出时按返回键：关闭弹出的列表
 */
public class PopupKeyListener implements View.OnKeyListener {

	private final RegisterActivity activity;

	public PopupKeyListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Returning true consumes the back key. Any other key returns false and keeps its normal
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			activity.popupHelper.dismiss();
			return true;
		}
		return false;
	}
}
