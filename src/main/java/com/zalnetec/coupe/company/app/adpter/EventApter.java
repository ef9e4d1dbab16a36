/*
 * Adapter for a list of events. Each row shows the event's first image, title and date, with a
 * fresh click listener carrying the row position. It shares the event_list_item layout with the
 * ticket adapter and recycles rows through an EventHolder kept in the view tag.
 */
package com.zalnetec.coupe.company.app.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.model.Activitys;

import java.util.ArrayList;

public class EventApter extends BaseAdapter {
	Context context;
	ArrayList<Activitys> events;
	/**
	 * Reassigned on each getView, so it refers only to the row being bound.
	 */
	private EventHolder holderView;

	public EventApter(Context context, ArrayList<Activitys> events) {
		this.context = context;
		this.events = events;
	}

	@Override
	public int getCount() {
		return events.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the event.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holderView = new EventHolder(this);
			convertView = LayoutInflater.from(context).inflate(
					R.layout.event_list_item, null);
			holderView.imageView = (ImageView) convertView
					.findViewById(R.id.img_even_item_show);
			holderView.titleView = (TextView) convertView
					.findViewById(R.id.txt_even_item_title);
			holderView.timeView = (TextView) convertView
					.findViewById(R.id.txt_event_item_time);
			holderView.layout = (LinearLayout) convertView
					.findViewById(R.id.ll_event_list_item);
			convertView.setTag(holderView);
		} else {
			holderView = (EventHolder) convertView.getTag();
		}
		// The placeholder is cleared in first, so recycled rows do not flash the old image while
		// loading.
		holderView.imageView.setImageResource(R.drawable.empty_photo);
		holderView.layout.setOnClickListener(new EventClickListener(this,
				position));
		// Only the first image URL is shown, so getImg_url() must hold at least one entry or
		// indexing [0] throws.
		ImageLoader.getInstance().displayImage(events.get(position).getImg_url()[0],
				holderView.imageView);
		holderView.titleView.setText(events.get(position).getTitle());
		holderView.timeView.setText("活动时间:" + events.get(position).getDate());
		return convertView;
	}

}
