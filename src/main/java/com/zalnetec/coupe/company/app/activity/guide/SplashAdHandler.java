/*
 * Handles the old splash ad reply; the ad image is shown only when the reply parses with code "1"
 * and its data is present.
 */
package com.zalnetec.coupe.company.app.activity.guide;

import android.os.Handler;
import android.os.Message;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalnetec.coupe.company.app.BaseActivity;
import com.zalnetec.coupe.company.app.model.GuideAdInfo;
import com.zalnetec.coupe.company.app.util.GJsonUtil;

/**
 * 旧启动页广告的返回（GuideAdInfo）：显示广告图片，3秒后进入主页；请求失败时也3秒后进入
 */
public class SplashAdHandler extends Handler {

	private static final int SHOW_SECONDS = 3;

	private final WelcoemActivity1 activity;

	public SplashAdHandler(WelcoemActivity1 activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		GuideAdInfo info = msg.what == BaseActivity.REQUEST_SUCC
				? GJsonUtil.fromJson((String) msg.obj, GuideAdInfo.class) : null;
		if (info != null && "1".equals(info.getCode()) && info.getData() != null) {
			ImageLoader.getInstance().displayImage(info.getData().getImg_url(), activity.welcomeImage);
		}
		// delayedJump is called on every path, failed or not, so the ad request never decides
		// whether the jump is scheduled.
		activity.delayedJump(SHOW_SECONDS);
	}
}
