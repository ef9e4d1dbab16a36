/*
 * Holds one category cell's picture and name views for reuse.
 */
package com.zalnetec.coupe.company.app.adpter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 分类格子的控件：图片和名称
 */
public class ClassifyViewHolder {
	ImageView imageView;
	TextView textView;
}
