/*
 * Grid adapter that shows each Guider's name and avatar, reusing a ViewHolder kept in the cell's
 * tag. An empty image string shows the built-in avatar drawable directly. Otherwise
 * BitmapUtils.displayImage loads the image, with the same avatar resource as its last argument.
 */
package com.zalnetec.coupe.company.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.model.Guider;
import com.zalnetec.coupe.company.app.utils.BitmapUtils;
import com.zalnetec.coupe.company.app.utils.StringUtils;

import java.util.List;

/**
 * 人气科导宫格适配器：每格显示科导头像和姓名。
 */
public class GuiderItemAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private List<Guider> guiderList;

	public GuiderItemAdapter(Context context, List<Guider> guiderList) {
		this.guiderList = guiderList;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return guiderList.size();
	}

	@Override
	public Object getItem(int position) {
		return guiderList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Read before binding; position must be within guiderList.
		Guider guider = guiderList.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.guider_grid_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.ivGuiderImage = (ImageView) convertView.findViewById(R.id.iv_guiderImage);
			viewHolder.tvGuiderName = (TextView) convertView.findViewById(R.id.tv_guiderName);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tvGuiderName.setText(guider.getName());
		// Both branches set the image, so a recycled cell never keeps the previous guider's
		// picture; StringUtils.isEmpty decides which branch a missing image takes.
		if (StringUtils.isEmpty(guider.getImage())) {
			viewHolder.ivGuiderImage.setImageResource(R.mipmap.avatar);
		} else {
			BitmapUtils.displayImage(guider.getImage(), viewHolder.ivGuiderImage, false, R.mipmap.avatar);
		}
		return convertView;
	}

	private static class ViewHolder {
		ImageView ivGuiderImage;
		TextView tvGuiderName;
	}
}
