/*
 * Handles taps on the education popup list: stores the chosen education level on the register
 * activity and closes the popup.
 */
package com.zalnetec.coupe.company.app.activity.register;

import android.view.View;
import android.widget.AdapterView;

/**
 * 选择学历：显示所选的学历，记下它的编号（第几项，从1开始），关闭弹出的列表
 */
public class EducationItemClickListener implements AdapterView.OnItemClickListener {

	private final RegisterActivity activity;

	public EducationItemClickListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list index must match getEducationList(), since the same position indexes both.
		activity.educationText.setText(activity.getEducationList().get(position));
		// The stored level is one-based, so position 0 is saved as "1" and position 3 as "4".
		activity.educationLevel = String.valueOf(position + 1);
		activity.popupHelper.dismiss();
	}
}
