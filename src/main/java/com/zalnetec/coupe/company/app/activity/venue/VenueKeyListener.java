/*
 * Dismisses the area popup on any key event, whatever the key code.
 */
package com.zalnetec.coupe.company.app.activity.venue;

import android.view.KeyEvent;
import android.view.View;

/**
 * 区域下拉菜单的按键（如返回键）：关闭菜单
 */
public class VenueKeyListener implements View.OnKeyListener {

	private final VenueActivity activity;

	public VenueKeyListener(VenueActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		activity.popupMenu.dismiss();
		// Returning false leaves the event unconsumed, so normal key handling still runs after the
		// menu closes.
		return false;
	}
}
