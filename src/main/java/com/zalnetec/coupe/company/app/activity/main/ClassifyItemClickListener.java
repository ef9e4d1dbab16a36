/*
 * Opens InfoDetailsActivity for the tapped category, passing its id as category_id. The position
 * indexes fragment.categories, the list the category grid's adapter is built from.
 */
package com.zalnetec.coupe.company.app.activity.main;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * 点击分类：打开该分类的文章列表（InfoDetailsActivity，category_id）
 */
public class ClassifyItemClickListener implements AdapterView.OnItemClickListener {

	private final MainClassifyFragment fragment;

	public ClassifyItemClickListener(MainClassifyFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(fragment.activity, InfoDetailsActivity.class);
		intent.putExtra("category_id", fragment.categories.get(position).getId());
		fragment.activity.startActivity(intent);
	}
}
