/*
 * The row index is fixed when the listener is made, and the ticket at that index is read from the
 * adapter's tickets list only when the click comes. This means the list's contents at click time
 * decide which ticket the detail screen receives.
 */
package com.zalnetec.coupe.company.app.adpter;

import android.content.Intent;
import android.view.View;

import com.zalnetec.coupe.company.app.activity.main.IntroduceDetailsActivity;

/**
 * 点击电子票：打开电子票详情（type_event "6"，电子票放在"ArticleInfo"）
 */
public class EticketClickListener implements View.OnClickListener {

	private final EticketAdpter adapter;
	private final int position;

	public EticketClickListener(EticketAdpter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(adapter.context, IntroduceDetailsActivity.class);
		intent.putExtra("type_event", "6");
		intent.putExtra("ArticleInfo", adapter.tickets.get(position));
		adapter.context.startActivity(intent);
	}
}
