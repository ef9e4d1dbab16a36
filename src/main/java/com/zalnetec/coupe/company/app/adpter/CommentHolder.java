/*
 * Holds one comment row's views; the constructor keeps nothing from the adapter it is given.
 */
package com.zalnetec.coupe.company.app.adpter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 评论行的控件：头像、用户名、时间和内容
 */
public class CommentHolder {
	ImageView avatar;
	TextView name;
	TextView time;
	TextView content;

	public CommentHolder(CommentApter adapter) {
	}
}
