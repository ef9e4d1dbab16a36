package com.zalnetec.coupe.company.app.adpter;

import android.content.Intent;
import android.view.View;

/**
 * 点击搜索到的场馆：打开详情页（IntroduceDetailsActivity，type_event "5"，场馆放在"ArticleInfo"）。详情页
 * 属于文章部分，按类名打开，场馆部分不依赖它。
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
		Intent intent = new Intent();
		intent.setClassName(adapter.context, "com.zalnetec.coupe.company.app.activity.main.IntroduceDetailsActivity");
		intent.putExtra("type_event", "5");
		intent.putExtra("ArticleInfo", adapter.arrayList.get(position));
		adapter.context.startActivity(intent);
	}
}
