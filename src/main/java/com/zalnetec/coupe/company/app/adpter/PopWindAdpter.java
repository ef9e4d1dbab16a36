/*
 * Lists strings in a dropdown. Each row reuses a recycled view when one is given, or else inflates
 * venue_pop_list_item, and then sets the row's text from items.
 */
package com.zalnetec.coupe.company.app.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalnetec.coupe.company.app.R;

import java.util.ArrayList;

/**
 * 弹出的下拉列表（注册页的学历），每行一项文字
 */
public class PopWindAdpter extends BaseAdapter {
	private Context context;
	private ArrayList<String> items;

	public PopWindAdpter(Context context, ArrayList<String> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Only the text is reset on a reused row, so a recycled view shows the new item
			// without being inflated again.
			convertView = LayoutInflater.from(context).inflate(R.layout.venue_pop_list_item, null);
		}
		((TextView) convertView.findViewById(R.id.txt_venue_pop_list_item)).setText(items.get(position));
		return convertView;
	}
}
