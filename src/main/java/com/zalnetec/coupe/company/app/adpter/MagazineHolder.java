/*
 * Caches one magazine cell's views for reuse, so a recycled cell is filled without new lookups.
 */
package com.zalnetec.coupe.company.app.adpter;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 杂志格子的控件：封面、标题和可点击的外框
 */
public class MagazineHolder {
	ImageView imageView;
	TextView titleView;
	FrameLayout frameLayout;
}
