/*
 * Caches one share menu entry's label, icon and layout for reuse.
 */
package com.zalnetec.coupe.company.app.adpter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 分享菜单一项的控件：名称、图标和整项
 */
public class SharePopViewHolder {
	TextView text;
	ImageView icon;
	LinearLayout layout;
}
