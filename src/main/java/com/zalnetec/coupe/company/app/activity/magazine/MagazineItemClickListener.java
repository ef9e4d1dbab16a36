/*
 * Opens MagazineShowContentActivity with the clicked magazine's link_url as the "url" extra.
 */
package com.zalnetec.coupe.company.app.activity.magazine;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * 点击杂志：打开该期杂志的内容页
 */
public class MagazineItemClickListener implements AdapterView.OnItemClickListener {

	private final MagazineActivity activity;

	public MagazineItemClickListener(MagazineActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(activity, MagazineShowContentActivity.class);
		// position is used directly as an index into activity.magazines.
		intent.putExtra("url", activity.magazines.get(position).getLink_url());
		activity.startActivity(intent);
	}
}
