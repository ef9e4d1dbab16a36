/*
 * Handles the launch-ad reply for WelcomActivity; a failed request, a code other than "1", missing
 * data or an empty image URL each return early and change nothing.
 */
package com.zalnetec.coupe.company.app.activity.guide;

import android.os.Handler;
import android.os.Message;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalnetec.coupe.company.app.BaseActivity;
import com.zalnetec.coupe.company.app.model.GuideAdInfo;
import com.zalnetec.coupe.company.app.util.AppUtil;
import com.zalnetec.coupe.company.app.util.GJsonUtil;

/**
 * 启动页广告的返回（GuideAdInfo）：显示新的广告图片，并记下它的地址（welcome_img_url），下次启动先显示它；
 * 没有广告或请求失败时保留原来的图片
 */
public class AdHandler extends Handler {

	private final WelcomActivity activity;

	public AdHandler(WelcomActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		GuideAdInfo info = msg.what == BaseActivity.REQUEST_SUCC
				? GJsonUtil.fromJson((String) msg.obj, GuideAdInfo.class) : null;
		if (info == null || !"1".equals(info.getCode()) || info.getData() == null) {
			return;
		}
		String url = info.getData().getImg_url();
		if (url == null || "".equals(url)) {
			return;
		}
		// A usable URL is stored in adUrl, displayed in welcomeImage, and saved under
		// "welcome_img_url" through the application context.
		activity.adUrl = url;
		ImageLoader.getInstance().displayImage(url, activity.welcomeImage);
		AppUtil.putString(activity.getApplicationContext(), "welcome_img_url", url);
	}
}
