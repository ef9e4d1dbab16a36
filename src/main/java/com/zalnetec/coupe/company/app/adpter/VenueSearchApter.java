/*
 * Binds VenueSearch results to the same row layout as the venue list, showing each result's first
 * image, its description and its title. The distance and the search icon are hidden. Rows reuse a
 * holder from the view tag, and each call attaches a new click listener built with the row
 * position.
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
import com.zalnetec.coupe.company.app.model.VenueSearch;

import java.util.ArrayList;

/**
 * 场馆搜索列表数据的适配器
 */
public class VenueSearchApter extends BaseAdapter {
	Context context;
	ArrayList<VenueSearch> arrayList;

	public VenueSearchApter(Context context, ArrayList<VenueSearch> arrayList) {
		this.context = context;
		this.arrayList = arrayList;
	}

	@Override
	public int getCount() {
		return arrayList.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		VenueSearchViewHolder holder;
		if (convertView == null) {
			holder = new VenueSearchViewHolder(this);
			convertView = LayoutInflater.from(context).inflate(R.layout.venue_list_item, null);
			holder.layout = (RelativeLayout) convertView.findViewById(R.id.rl_venue_shows);
			holder.image = (ImageView) convertView.findViewById(R.id.img_venue_list_item_show);
			holder.receiveText = (TextView) convertView.findViewById(R.id.txt_venue_list_item_jieshou);
			holder.titleText = (TextView) convertView.findViewById(R.id.txt_venue_list_item_title);
			holder.distanceText = (TextView) convertView.findViewById(R.id.txt_venue_address_mi);
			// This adapter also looks up the search icon, which VenueAdpter does not read from the
			// shared layout.
			holder.searchIcon = (ImageView) convertView.findViewById(R.id.img_ss);
			convertView.setTag(holder);
		} else {
			holder = (VenueSearchViewHolder) convertView.getTag();
		}
		// The listener is rebuilt per call so it holds the current position. The image that
		// follows comes from index 0 of the result's URL array, so each result needs at least one
		// URL. Unlike VenueAdpter, no placeholder is set before the load.
		holder.layout.setOnClickListener(new VenueSearchItemClickListener(this, position));
		// 加载图片
		ImageLoader.getInstance().displayImage(arrayList.get(position).getImg_url()[0], holder.image);
		holder.receiveText.setText(arrayList.get(position).getDescription());
		holder.titleText.setText(arrayList.get(position).getTitle());
		// The distance gets fixed text and is then hidden, so search rows never show a distance,
		// whatever the result holds.
		holder.distanceText.setText("未知距离");
		holder.distanceText.setVisibility(View.GONE);
		holder.searchIcon.setVisibility(View.GONE);
		return convertView;
	}

}
