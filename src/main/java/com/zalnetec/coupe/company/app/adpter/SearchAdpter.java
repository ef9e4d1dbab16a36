/*
 * Shows each hot tag string in a grid cell. getItem returns the tag text, and getView reuses a
 * recycled cell or inflates search_tag_item before setting the text.
 */
package com.zalnetec.coupe.company.app.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalnetec.coupe.company.app.R;

/**
 * 搜索页的热门标签，每格一个标签
 */
public class SearchAdpter extends BaseAdapter {
	private Context context;
	private String[] tags;

	public SearchAdpter(Context context, String[] tags) {
		this.context = context;
		this.tags = tags;
	}

	@Override
	public int getCount() {
		return tags.length;
	}

	@Override
	public Object getItem(int position) {
		return tags[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every cell uses the same layout and differs only in its text, so a recycled cell needs
		// nothing reset but the text.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.search_tag_item, null);
		}
		((TextView) convertView.findViewById(R.id.txt_search_tag_item)).setText(tags[position]);
		return convertView;
	}
}
