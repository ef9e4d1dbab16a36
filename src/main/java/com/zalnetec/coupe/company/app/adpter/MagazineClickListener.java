/*
 * On click, takes the issue at the index fixed at construction from the adapter's classifies list
 * and passes its link_url as "url" to the magazine content screen.
 */
package com.zalnetec.coupe.company.app.adpter;

import android.content.Intent;
import android.view.View;

import com.zalnetec.coupe.company.app.activity.magazine.MagazineShowContentActivity;

/**
 * 点击杂志封面：打开该期杂志的内容页
 */
public class MagazineClickListener implements View.OnClickListener {

	private final MagazineAdpter adapter;
	private final int position;

	public MagazineClickListener(MagazineAdpter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(adapter.context, MagazineShowContentActivity.class);
		intent.putExtra("url", adapter.classifies.get(position).getLink_url());
		adapter.context.startActivity(intent);
	}
}
