/*
 * Builds a plain-text ACTION_SEND intent with the title as subject and "title url" as its text,
 * then opens the system chooser. toFriend changes only the chooser's heading.
 */
package com.zalnetec.coupe.company.app.util.share;

import android.app.Activity;
import android.content.Intent;

/**
 * 微信分享：把标题和链接作为文字交给系统的分享（微信好友或朋友圈，由用户在分享列表里选微信完成）。
 * 这里没有微信的SDK，分享的结果由微信自己显示
 */
public class ShareHelper {

	private final Activity activity;

	public ShareHelper(Activity activity) {
		this.activity = activity;
	}

	/**
	 * @param toFriend true：微信好友，false：微信朋友圈
	 */
	public void shareToWeChat(boolean toFriend, String title, StringBuilder url) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		// The StringBuilder is joined through its toString().
		send.putExtra(Intent.EXTRA_TEXT, title + " " + url);
		activity.startActivity(Intent.createChooser(send, toFriend ? "微信好友" : "微信朋友圈"));
	}
}
