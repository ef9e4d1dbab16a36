/*
 * Lists areas by name in the venue dropdown, using the same row layout and text view as
 * PopWindAdpter. A recycled row keeps its view and has only its text replaced.
 */
package com.zalnetec.coupe.company.app.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.model.Area;

import java.util.List;

/**
 * 场馆"全部"下拉菜单的区域列表，每行一个区域名称
 */
public class VenueItemAdpter extends BaseAdapter {
	private Context context;
	private List<Area> areas;

	public VenueItemAdpter(Context context, List<Area> areas) {
		this.context = context;
		this.areas = areas;
	}

	@Override
	public int getCount() {
		return areas.size();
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
			convertView = LayoutInflater.from(context).inflate(R.layout.venue_pop_list_item, null);
		}
		((TextView) convertView.findViewById(R.id.txt_venue_pop_list_item)).setText(areas.get(position).getName());
		return convertView;
	}
}
