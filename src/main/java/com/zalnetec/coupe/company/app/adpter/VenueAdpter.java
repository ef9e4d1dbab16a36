/*
 * Binds a list of VenuList entries to rows that each show an image, a description, a trimmed title
 * and a distance string. Rows are reused through a holder kept in the view tag. Each call rebinds
 * every field and attaches a new click listener built with the row position.
 */
package com.zalnetec.coupe.company.app.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.model.VenuList;

import java.util.ArrayList;

/**
 * 场馆首页列表数据的适配器
 */
public class VenueAdpter extends BaseAdapter {
	Context context;
	ArrayList<VenuList> arrayList;

	public VenueAdpter(Context context, ArrayList<VenuList> arrayList) {
		this.context = context;
		this.arrayList = arrayList;
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the index, not the VenuList, so the click listener gets the position through its
		// constructor instead.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		VenueViewHolder holder;
		if (convertView == null) {
			holder = new VenueViewHolder(this);
			convertView = LayoutInflater.from(context).inflate(R.layout.venue_list_item, null);
			holder.layout = (RelativeLayout) convertView.findViewById(R.id.rl_venue_shows);
			holder.image = (ImageView) convertView.findViewById(R.id.img_venue_list_item_show);
			holder.receiveText = (TextView) convertView.findViewById(R.id.txt_venue_list_item_jieshou);
			holder.titleText = (TextView) convertView.findViewById(R.id.txt_venue_list_item_title);
			holder.distanceText = (TextView) convertView.findViewById(R.id.txt_venue_address_mi);
			convertView.setTag(holder);
		} else {
			holder = (VenueViewHolder) convertView.getTag();
		}
		// The placeholder is set before the load starts, so a reused row does not show the
		// previous venue's picture in the meantime.
		holder.image.setImageResource(R.drawable.empty_photo);
		// A listener is built on every call rather than once per row, because a reused row may now
		// stand for a different venue.
		holder.layout.setOnClickListener(new VenueItemClickListener(this, position));

		// 加载图片
		ImageLoader.getInstance().displayImage(arrayList.get(position).getImg_url(), holder.image);

		holder.receiveText.setText(arrayList.get(position).getDescription());
		// Only the title is trimmed of surrounding whitespace; description and distance are shown
		// exactly as the model returns them.
		holder.titleText.setText(arrayList.get(position).getTitle().trim());
		// The distance string is displayed as given; no unit or formatting is added here.
		holder.distanceText.setText(arrayList.get(position).getDistance());

		return convertView;
	}

}
