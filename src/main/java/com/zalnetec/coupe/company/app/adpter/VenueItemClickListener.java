/*
 * On click, reads the venue at the index fixed at construction from the adapter's arrayList and
 * opens the detail screen with it. This means the list's contents at click time decide which venue
 * opens.
 */
package com.zalnetec.coupe.company.app.adpter;

import android.content.Intent;
import android.view.View;

import com.zalnetec.coupe.company.app.activity.main.IntroduceDetailsActivity;

/**
 * 点击场馆：打开详情页（IntroduceDetailsActivity，type_event "3"，场馆放在"ArticleInfo"）
 */
public class VenueItemClickListener implements View.OnClickListener {

	private final VenueAdpter adapter;
	private final int position;

	public VenueItemClickListener(VenueAdpter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(adapter.context, IntroduceDetailsActivity.class);
		intent.putExtra("type_event", "3");
		intent.putExtra("ArticleInfo", adapter.arrayList.get(position));
		adapter.context.startActivity(intent);
	}
}
