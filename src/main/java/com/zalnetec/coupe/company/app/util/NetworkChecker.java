package com.zalnetec.coupe.company.app.util;

import android.content.Context;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.utils.DeviceUtils;

/**
 * 网络检测：tells the user when there is no network; when reportConnected is set it also says so
 * when there is one (the settings screen's check), otherwise it stays quiet then (app start).
 */
public class NetworkChecker {

	private Context context;
	private boolean reportConnected;

	public NetworkChecker(Context context, boolean reportConnected) {
		this.context = context;
		this.reportConnected = reportConnected;
	}

	public NetworkChecker(Context context) {
		// Defaults to true, so use the two-argument form with false for the silent check at start.
		this(context, true);
	}

	public void check() {
		// The no-network toast shows whatever reportConnected is.
		if (!DeviceUtils.isNetWorkConnected(context)) {
			ToastUtils.show(context, context.getString(R.string.network_error));
		} else if (reportConnected) {
			ToastUtils.show(context, context.getString(R.string.network_ok));
		}
	}
}
