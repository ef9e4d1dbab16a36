/*
 * Binds Guider records into all_guider_item rows showing avatar, name, venue, rating and optional
 * identity and status badges. The fromAllGuider flag, fixed at construction, chooses between two
 * modes. In the plain mode only an orange crowdfunding badge can appear. In the other mode each
 * guider also gets an identity label, and the badge text and color follow that identity. update
 * swaps the list and refreshes, and row views are reused through a ViewHolder kept in the view
 * tag.
 */
package com.zalnetec.coupe.company.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.model.Guider;
import com.zalnetec.coupe.company.app.utils.BitmapUtils;
import com.zalnetec.coupe.company.app.utils.StringUtils;

import java.util.List;

public class AllGuiderAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private Context context;
	private List<Guider> guiderList;
	/**
	 * Set only in the constructor, so all rows of one adapter share the same badge mode.
	 */
	private Boolean fromAllGuider = true;
	 
	public AllGuiderAdapter(Context context, List<Guider> guiderList, Boolean fromAllGuider) {
		this.context = context;
		this.guiderList = guiderList;
		this.fromAllGuider = fromAllGuider;
		layoutInflater = LayoutInflater.from(context);
	}
	
	public void update(List<Guider> guiderList) {
		this.guiderList = guiderList;
		notifyDataSetChanged();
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
		ViewHolder holder;
		Guider guider = guiderList.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.all_guider_item, null);
			holder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
			holder.tvGuiderName = (TextView) convertView.findViewById(R.id.tv_guiderName);
			holder.tvPlace = (TextView) convertView.findViewById(R.id.tv_place);
			holder.tvIsRaising = (TextView) convertView.findViewById(R.id.tv_isRaising);
			holder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratingBar);
			holder.tvIdentity = (TextView) convertView.findViewById(R.id.tv_identity);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// Both badges are shown only under some conditions, so a recycled row hides them
			// first. Each branch below then turns on only what the current guider needs.
			holder.tvIdentity.setVisibility(View.GONE);
			holder.tvIsRaising.setVisibility(View.GONE);
		}
		// Plain mode: the identity label stays hidden. isRaising "1" shows the orange crowdfunding
		// badge, and any other value leaves it hidden from the reset above.
		if (fromAllGuider) {
			holder.tvIdentity.setVisibility(View.GONE);
			if (guider.getIsRaising().equals("1")) {
				holder.tvIsRaising.setVisibility(View.VISIBLE);
				holder.tvIsRaising.setText("服务众筹中");
				holder.tvIsRaising.setBackgroundResource(R.drawable.corner_radius_orange_no_solid);
			}
		} else {
			holder.tvIdentity.setVisibility(View.VISIBLE);
			String identity = guider.getIdentity();
			String isRaising = guider.getIsRaising();
			// Identity "0" gets the orange 科导 label, and any other identity gets the green 志愿者
			// label. When isRaising is "1", a badge is added whose text and background match that
			// label's color.
			if (identity.equals("0")) {
				holder.tvIdentity.setText("科导");
				holder.tvIdentity.setTextColor(context.getResources().getColor(R.color.orange));
				if (isRaising.equals("1")) {
					holder.tvIsRaising.setVisibility(View.VISIBLE);
					holder.tvIsRaising.setText("服务众筹中");
					holder.tvIsRaising.setBackgroundResource(R.drawable.corner_radius_orange_no_solid);
				}
			} else {
				holder.tvIdentity.setText("志愿者");
				holder.tvIdentity.setTextColor(context.getResources().getColor(R.color.green));
				if (isRaising.equals("1")) {
					holder.tvIsRaising.setVisibility(View.VISIBLE);
					holder.tvIsRaising.setText("服务报名中");
					holder.tvIsRaising.setBackgroundResource(R.drawable.corner_radius_green_no_solid);
				}
			}
		}
		// The score value is passed straight to the rating bar.
		holder.ratingBar.setRating(guider.getScore());
		holder.tvGuiderName.setText(guider.getName());
		holder.tvPlace.setText(String.format("服务地点：%s", guider.getVenuename()));
		// An empty image URL falls back to the bundled avatar, which also replaces whatever
		// picture a recycled row was showing.
		if (StringUtils.isEmpty(guider.getImage())) {
			holder.ivAvatar.setImageResource(R.mipmap.avatar);
		} else {
			BitmapUtils.displayImage(guider.getImage(), holder.ivAvatar, false, 0);
		}
		return convertView;
	}
	
	private static class ViewHolder {
		ImageView ivAvatar;
		TextView tvGuiderName;
		TextView tvPlace;
		TextView tvIsRaising;
		RatingBar ratingBar;
		TextView tvIdentity;
	}
}
