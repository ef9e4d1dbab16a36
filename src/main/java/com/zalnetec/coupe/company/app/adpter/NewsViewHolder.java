/*
 * Caches the views of all three row styles at once, so a recycled row can be filled in any style
 * without new lookups. The constructor keeps nothing from the adapter it receives.
 */
package com.zalnetec.coupe.company.app.adpter;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 新闻行的控件：整行，以及三种样式（大图、三图推荐、活动）各自的标题、分类、时间、图片和标记
 */
public class NewsViewHolder {
	LinearLayout allShowLayout;
	// 大图
	FrameLayout oneLeftLayout;
	TextView hostTitle;
	TextView hostClassify;
	TextView hostClassifyTime;
	ImageView hostImage;
	/**
	 * tag1, tag2 and tag3 are the mark images of the three styles, in the same order as the
	 * groups.
	 */
	ImageView tag1;
	// 三图推荐
	FrameLayout tuijianLayout;
	TextView tuijianTitle;
	TextView tuijianClassify;
	TextView tuijianClassifyTime;
	ImageView infoImage1;
	ImageView infoImage2;
	ImageView infoImage3;
	ImageView tag2;
	// 活动
	FrameLayout huodongLayout;
	TextView activityTitle;
	TextView activityClassify;
	TextView activityTime;
	ImageView eventImage;
	ImageView tag3;

	public NewsViewHolder(NewsQureyAdpter adapter) {
	}
}
