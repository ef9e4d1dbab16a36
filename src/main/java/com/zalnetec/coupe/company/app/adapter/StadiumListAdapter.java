/*
 * Binds a list of Stadium objects to list rows that show the name, address, guide count and an
 * optional picture. update swaps in a new list and tells the attached list view to redraw. getView
 * inflates a row only when no recycled one is offered and caches the row's child views in a
 * ViewHolder stored as the view tag.
 */
package com.zalnetec.coupe.company.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.model.Stadium;
import com.zalnetec.coupe.company.app.utils.BitmapUtils;
import com.zalnetec.coupe.company.app.utils.StringUtils;

import java.util.List;

/**
 * 场馆列表适配器
 * 
 */
public class StadiumListAdapter extends BaseAdapter {

	private Context context;//运行上下文
	private LayoutInflater layoutInflater;
	private List<Stadium> stadiumList;
	
	public StadiumListAdapter(Context context, List<Stadium> stadiumList) {
		this.context = context;
		this.stadiumList = stadiumList;
		layoutInflater = LayoutInflater.from(context);
	}
	
	/**
	 * Keeps the given list by reference rather than copying it; notifyDataSetChanged then makes
	 * the list view call getCount and getView again.
	 */
	public void update(List<Stadium> stadiumList) {
		this.stadiumList = stadiumList;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return stadiumList.size();
	}

	@Override
	public Object getItem(int position) {
		return stadiumList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final Stadium stadium = stadiumList.get(position);

		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.stadium_list_item, null);
			viewHolder.ivImage = (ImageView) convertView.findViewById(R.id.iv_image);
			viewHolder.tvStadiumTitle = (TextView) convertView.findViewById(R.id.tv_stadiumTitle);
			viewHolder.tvStadiumAddress = (TextView) convertView.findViewById(R.id.tv_stadiumAddress);
			viewHolder.tvGuider = (TextView) convertView.findViewById(R.id.tv_guider);
			viewHolder.tvVolunteer = (TextView) convertView.findViewById(R.id.tv_volunteer);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tvStadiumTitle.setText(stadium.getName());
		// Address and guide count are shown after fixed text labels, and string concatenation
		// turns a null value into the text null.
		viewHolder.tvStadiumAddress.setText("地点：" + stadium.getAddress());
		viewHolder.tvGuider.setText("科导：" + stadium.getGuideNum());
		
		// Visibility is set in both branches because a recycled row may have been hidden or shown
		// for another stadium. With no image URL, the picture space collapses and nothing is
		// loaded.
		if (StringUtils.isEmpty(stadium.getImage())) {
			viewHolder.ivImage.setVisibility(View.GONE);
		} else {
			viewHolder.ivImage.setVisibility(View.VISIBLE);
			BitmapUtils.displayImage(stadium.getImage(), viewHolder.ivImage, false, 0);
		}
		
		return convertView;
	}
	
	
	private static class ViewHolder {
		ImageView ivImage;
		TextView tvStadiumTitle;
		TextView tvStadiumAddress;
		TextView tvGuider;
		TextView tvVolunteer;
	}

}
