/*
 * Climbs from the clicked image through its parents and then clicks the row it reaches.
 */
package com.zalnetec.coupe.company.app.adpter;

import android.view.View;

import com.zalnetec.coupe.company.app.R;

/**
 * 点击文章的图片：和点击这一行一样，打开文章（图片上没有位置，交给所在行的点击）
 */
public class NewsImageClickListener implements View.OnClickListener {

	public NewsImageClickListener(NewsQureyAdpter adapter) {
	}

	@Override
	public void onClick(View v) {
		View row = v;
		// The image must sit inside a view with this id, because the loop stops only when it finds
		// it.
		while (row.getId() != R.id.ll_main_all_show) {
			row = (View) row.getParent();
		}
		row.performClick();
	}
}
