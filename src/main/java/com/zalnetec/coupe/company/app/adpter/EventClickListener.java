/*
 * On click, reads the activity at the index fixed at construction from the adapter's events list.
 * This means the list's contents at click time decide which activity the detail screen receives.
 */
package com.zalnetec.coupe.company.app.adpter;

import android.content.Intent;
import android.view.View;

import com.zalnetec.coupe.company.app.activity.main.IntroduceDetailsActivity;

/**
 * 点击活动：打开活动详情（type_event "2"，活动放在"ArticleInfo"）
 */
public class EventClickListener implements View.OnClickListener {

	private final EventApter adapter;
	private final int position;

	public EventClickListener(EventApter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(adapter.context, IntroduceDetailsActivity.class);
		intent.putExtra("type_event", "2");
		intent.putExtra("ArticleInfo", adapter.events.get(position));
		adapter.context.startActivity(intent);
	}
}
