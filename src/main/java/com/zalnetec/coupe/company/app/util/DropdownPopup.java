package com.zalnetec.coupe.company.app.util;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 弹出菜单：shows a view in a popup, either dropped down below an anchor view (place 2, the
 * default) or along the bottom of the anchor's window (place 3, e.g. share and photo choosers).
 * A tap outside or the back key closes it.
 */
public class DropdownPopup {

	private static final int AT_BOTTOM = 3;

	private final int place;
	private PopupWindow popupWindow;

	public DropdownPopup() {
		// Any value other than 3 gives the drop-down, because only AT_BOTTOM changes the
		// placement.
		this(2);
	}

	public DropdownPopup(int place) {
		this.place = place;
	}

	/** Shows content (width x height, or a LayoutParams constant) at anchor; closes any earlier one. */
	public void show(View content, View anchor, int width, int height) {
		dismiss();
		// focusable is true so that the back key reaches the popup and closes it.
		popupWindow = new PopupWindow(content, width, height, true);
		// A background must be set for an outside tap to close the popup on older Android
		// versions.
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setOutsideTouchable(true);
		if (place == AT_BOTTOM) {
			popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
		} else {
			popupWindow.showAsDropDown(anchor);
		}
	}

	public void showPopup(View content, View anchor, int width, int height) {
		show(content, anchor, width, height);
	}

	/** Closes the popup if it is showing. */
	public void dismiss() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
}
