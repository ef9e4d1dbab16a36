/*
 * Opens InfoDetailsActivity for the tapped theme. The position indexes fragment.themes, and the id
 * goes under the same category_id extra the category grid uses.
 */
package com.zalnetec.coupe.company.app.activity.main;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * 点击主题：打开该主题的文章列表（InfoDetailsActivity，category_id）
 */
public class ClassifySubItemClickListener implements AdapterView.OnItemClickListener {

	private final MainClassifyFragment fragment;

	public ClassifySubItemClickListener(MainClassifyFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(fragment.activity, InfoDetailsActivity.class);
		intent.putExtra("category_id", fragment.themes.get(position).getId());
		fragment.activity.startActivity(intent);
	}
}
