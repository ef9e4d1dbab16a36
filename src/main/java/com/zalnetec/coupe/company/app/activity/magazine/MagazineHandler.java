/*
 * Processes the magazine list response for MagazineActivity. It dismisses the dialog, then either
 * toasts a network or server error or replaces the activity's magazines and sets a new
 * MagazineBaseAdpter on its list view.
 */
package com.zalnetec.coupe.company.app.activity.magazine;

import android.os.Handler;
import android.os.Message;

import com.zalnetec.coupe.company.app.BaseActivity;
import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.adpter.MagazineBaseAdpter;
import com.zalnetec.coupe.company.app.model.MagazineInfo;
import com.zalnetec.coupe.company.app.util.GJsonUtil;

/**
 * 杂志列表的返回：关闭加载对话框，把返回的杂志（MagazineInfo）换进列表，按每行三本显示
 */
public class MagazineHandler extends Handler {

	private final MagazineActivity activity;

	public MagazineHandler(MagazineActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity._dismiss();
		if (msg.what != BaseActivity.REQUEST_SUCC) {
			activity.toast.show(activity.getString(R.string.network_error));
			return;
		}
		MagazineInfo info = GJsonUtil.fromJson((String) msg.obj, MagazineInfo.class);
		// A parse that yields null gets the generic error string rather than the network one,
		// because the request itself succeeded.
		if (info == null || !"1".equals(info.getCode())) {
			activity.toast.show(info == null ? activity.getString(R.string.generic_error) : info.getMsg());
			return;
		}
		// Cleared and refilled in place, so MagazineItemClickListener, which reads
		// activity.magazines, sees the new items.
		activity.magazines.clear();
		activity.magazines.addAll(info.getData().getMagazine());
		activity.listView.setAdapter(new MagazineBaseAdpter(activity, activity.magazines));
	}
}
