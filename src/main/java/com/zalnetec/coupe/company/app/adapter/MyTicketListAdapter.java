/*
 * List adapter that shows each Ticket's title; update swaps the backing list and refreshes.
 */
package com.zalnetec.coupe.company.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.model.Ticket;

import java.util.List;

/**
 * 我的票列表适配器：每行显示票的名称
 */
public class MyTicketListAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private List<Ticket> ticketList;

	public MyTicketListAdapter(Context context, List<Ticket> ticketList) {
		this.ticketList = ticketList;
		layoutInflater = LayoutInflater.from(context);
	}

	/**
	 * The new list reference is kept as given, so a caller must pass the full list, not only the
	 * new items.
	 */
	public void update(List<Ticket> ticketList) {
		this.ticketList = ticketList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return ticketList.size();
	}

	@Override
	public Object getItem(int position) {
		return ticketList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tvTicketName;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.my_ticket_list_item, parent, false);
			tvTicketName = (TextView) convertView.findViewById(R.id.tv_ticketName);
			// The row's TextView is the tag itself, since it is the only view bound.
			convertView.setTag(tvTicketName);
		} else {
			tvTicketName = (TextView) convertView.getTag();
		}
		// The title goes to setText as is; a null title shows an empty row.
		tvTicketName.setText(ticketList.get(position).getTitle());
		return convertView;
	}
}
