/*
 * Fixes the row index at construction. On click, it sends the article at that index of the
 * adapter's newsQueryInfosList to the detail screen, so the list's contents at click time decide
 * what opens.
 */
package com.zalnetec.coupe.company.app.adpter;

import android.content.Intent;
import android.view.View;

import com.zalnetec.coupe.company.app.activity.main.IntroduceDetailsActivity;

/**
 * 点击文章：打开详情页（type_event "1"，文章放在"ArticleInfo"）
 */
public class NewsItemClickListener implements View.OnClickListener {

	private final NewsQureyAdpter adapter;
	private final int position;

	public NewsItemClickListener(NewsQureyAdpter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(adapter.context, IntroduceDetailsActivity.class);
		intent.putExtra("type_event", "1");
		intent.putExtra("ArticleInfo", adapter.newsQueryInfosList.get(position));
		adapter.context.startActivity(intent);
	}
}
