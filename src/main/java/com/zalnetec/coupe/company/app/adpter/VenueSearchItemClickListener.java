/*
 * Works like VenueItemClickListener but reads from the search adapter's arrayList. The index is
 * fixed at construction and looked up in that list only when the click comes.
 */
package com.zalnetec.coupe.company.app.adpter;

import android.content.Intent;
import android.view.View;

import com.zalnetec.coupe.company.app.activity.main.IntroduceDetailsActivity;

/**
 * 点击搜索到的场馆：打开详情页（IntroduceDetailsActivity，type_event "5"，场馆放在"ArticleInfo"）
 */
public class VenueSearchItemClickListener implements View.OnClickListener {

	private final VenueSearchApter adapter;
	private final int position;

	public VenueSearchItemClickListener(VenueSearchApter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(adapter.context, IntroduceDetailsActivity.class);
		intent.putExtra("type_event", "5");
		intent.putExtra("ArticleInfo", adapter.arrayList.get(position));
		adapter.context.startActivity(intent);
	}
}
