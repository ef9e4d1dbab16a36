/*
 * Adapter for a list of e-tickets, using the event row layout. Each row shows the ticket image,
 * name and activity time. Each bind also attaches a fresh click listener carrying that row's
 * position. Rows are recycled through an EticketHolder stored in the view tag.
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
import com.zalnetec.coupe.company.app.model.Etickets;

import java.util.ArrayList;

public class EticketAdpter extends BaseAdapter {
	Context context;
	ArrayList<Etickets> tickets;
	/**
	 * Kept as a field but reassigned on every getView, so it only holds the row being bound.
	 */
	private EticketHolder holderView;

	public EticketAdpter(Context context, ArrayList<Etickets> tickets) {
		this.context = context;
		this.tickets = tickets;
	}

	@Override
	public int getCount() {
		return tickets.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the ticket.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holderView = new EticketHolder(this);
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
			holderView = (EticketHolder) convertView.getTag();
		}
		// The placeholder is set first, so a recycled row does not show the previous ticket's
		// picture while the new image loads.
		holderView.imageView.setImageResource(R.drawable.empty_photo);
		// A new listener per bind keeps the click tied to the current position after recycling.
		holderView.layout.setOnClickListener(new EticketClickListener(this,
				position));
		ImageLoader.getInstance().displayImage(tickets.get(position).getImg_url(),
				holderView.imageView);
		holderView.titleView.setText(tickets.get(position).getTicket_name());
		holderView.timeView.setText("活动时间:"
				+ tickets.get(position).getTime());
		return convertView;
	}
}
