/*
 * Holds one article picture cell's image view; the adapter argument is not kept.
 */
package com.zalnetec.coupe.company.app.adpter;

import android.widget.ImageView;

/**
 * 文章图片格子的控件
 */
public class ImageViewHolder {
	ImageView image;

	public ImageViewHolder(NewsQureyImgShowAdpter adapter) {
	}
}
