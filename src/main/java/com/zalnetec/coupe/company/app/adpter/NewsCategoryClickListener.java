/*
 * One listener serves every row: the row index is read from the clicked view's tag at click time,
 * and the article at that index supplies the category_id passed to the list screen.
 */
package com.zalnetec.coupe.company.app.adpter;

import android.content.Intent;
import android.view.View;

import com.zalnetec.coupe.company.app.activity.main.InfoDetailsActivity;

/**
 * 点击文章的分类：打开这个分类的文章列表（InfoDetailsActivity，category_id）；文章的位置在分类文字的tag里
 */
public class NewsCategoryClickListener implements View.OnClickListener {

	private final NewsQureyAdpter adapter;

	public NewsCategoryClickListener(NewsQureyAdpter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		// The tag must hold an Integer; any other tag fails this cast.
		int position = (Integer) v.getTag();
		Intent intent = new Intent(adapter.context, InfoDetailsActivity.class);
		intent.putExtra("category_id", adapter.newsQueryInfosList.get(position).getCategory_id());
		adapter.context.startActivity(intent);
	}
}
