/*
 * Collects the area list for VenueActivity's area drop-down. It adds the areas to the activity's
 * list and rebuilds the popup view from them. Failures are silent because the request shows no
 * dialog.
 */
package com.zalnetec.coupe.company.app.activity.venue;

import android.os.Handler;
import android.os.Message;

import com.zalnetec.coupe.company.app.BaseActivity;
import com.zalnetec.coupe.company.app.model.AreaInfo;
import com.zalnetec.coupe.company.app.util.GJsonUtil;

/**
 * 区域列表的返回（AreaInfo）：记下区域并做好"全部"下拉菜单；请求不显示对话框，这里也不关它
 */
public class AreaHandler extends Handler {

	private final VenueActivity activity;

	public AreaHandler(VenueActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		AreaInfo info = msg.what == BaseActivity.REQUEST_SUCC
				? GJsonUtil.fromJson((String) msg.obj, AreaInfo.class) : null;
		// A failed or unparsable reply, or a code other than "1", leaves the areas and popup
		// unchanged.
		if (info == null || !"1".equals(info.getCode())) {
			return;
		}
		// Areas are appended, so each successful reply adds to whatever the list already holds.
		activity.areas.addAll(info.getData().getAreas());
		// The popup is rebuilt from the whole list after the append.
		activity.popupView = activity.createPopupView(activity.areas);
	}
}
