package com.zalnetec.coupe.company.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * 提示工具：a short toast, optionally followed by opening a screen (e.g. the login screen).
 */
public class ToastUtils {

	private Context context;

	public ToastUtils(Context context) {
		this.context = context;
	}

	public void showToast(String message) {
		show(context, message);
	}

	public static void show(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/** Shows message, starts intent, and finishes context when finish is set and it is an Activity. */
	public static void show(Context context, String message, Intent intent, boolean finish) {
		show(context, message);
		// Starting from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK on the intent.
		context.startActivity(intent);
		// finish is ignored for a non-Activity context, and the toast still shows after the
		// activity ends.
		if (finish && context instanceof Activity) {
			((Activity) context).finish();
		}
	}

	public static void showMessage(Context context, String message, Intent intent, boolean finish) {
		show(context, message, intent, finish);
	}
}
