/*
 * Passes a title and link to the Weibo API object and turns its reply into a toast on the details
 * activity. The constructor feeds the launching intent to the API only when the activity is being
 * recreated. a(g) maps the reply code to a success, cancel or failure message.
 */
package com.zalnetec.coupe.company.app.activity.main;

import android.os.Bundle;

import com.sina.weibo.sdk.api.a.g;
import com.sina.weibo.sdk.api.a.h;
import com.sina.weibo.sdk.api.a.i;

/**
 * 分享到微博：把标题和链接交给微博分享接口；微博的回应（经页面的onNewIntent交回）提示分享的结果。
 * 页面重建时（savedInstanceState不为空）先处理启动它的Intent里的回应
 */
public class WeiboShareHelper implements h {

	private final IntroduceDetailsActivity activity;
	private final i weiboApi;

	public WeiboShareHelper(IntroduceDetailsActivity activity, i weiboApi, Bundle savedInstanceState) {
		this.activity = activity;
		this.weiboApi = weiboApi;
		// On a fresh start (null state) the intent is not handed over. On recreation it is passed
		// with this object as the reply handler.
		if (savedInstanceState != null) {
			weiboApi.a(activity.getIntent(), this);
		}
	}

	public void share(String title, String url) {
		// Title and url are joined by one space, so title "Expo" with url u becomes "Expo u".
		weiboApi.a(activity, title + " " + url);
	}

	@Override
	public void a(g response) {
		// Codes other than OK and CANCEL count as failure, and the toast appends response.b.
		switch (response.a) {
		case g.OK:
			activity.toast.show("分享成功");
			break;
		case g.CANCEL:
			activity.toast.show("取消分享");
			break;
		default:
			activity.toast.show("分享失败：" + response.b);
			break;
		}
	}
}
