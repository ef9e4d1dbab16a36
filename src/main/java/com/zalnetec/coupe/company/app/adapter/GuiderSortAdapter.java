/*
 * Shows a list of Sort names in which one row, chosen by the clickPos passed to the constructor,
 * is highlighted with white text on pink, while the other rows get near-white text on a
 * transparent background. Row 0 is then restyled on top of that with a 16 sp text size and its own
 * text and background colours. As a result, row 0 never shows the highlight, even when clickPos is
 * 0.
 */
package com.zalnetec.coupe.company.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.model.Sort;

import java.util.List;

public class GuiderSortAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater layoutInflater;
	private List<Sort> sortList;
	/**
	 * Index of the highlighted row; the constructor always overwrites this default, and no method
	 * in this class changes it afterwards.
	 */
	private int clickPos = 1;

	public GuiderSortAdapter(Context context, List<Sort> sortList,int clickPos) {
		this.context = context;
		this.sortList = sortList;
		this.clickPos = clickPos;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return sortList.size();
	}

	@Override
	public Object getItem(int position) {
		return sortList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.sort_item, null);
			holder.llLayout = (LinearLayout) convertView.findViewById(R.id.ll_layout);
			holder.tvSortText = (TextView) convertView.findViewById(R.id.tv_sortText);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvSortText.setText(sortList.get(position).getName());
		// With clickPos 2, row 2 turns pink, rows 1 and 3 stay transparent, and row 0 takes the
		// styling below.
		if(clickPos == position) {
			holder.tvSortText.setTextColor(Color.WHITE);
			holder.llLayout.setBackgroundColor(context.getResources().getColor(R.color.pink));
		}else {
			holder.tvSortText.setTextColor(context.getResources().getColor(R.color.sort_near_white));
			holder.llLayout.setBackgroundColor(Color.TRANSPARENT);
		}
		
		// Runs after the highlight choice, so these colours take precedence for row 0.
		if (position == 0) {
			holder.tvSortText.setTextSize(16);
			holder.tvSortText.setTextColor(context.getResources().getColor(R.color.pink_darkest));
			holder.llLayout.setBackgroundColor(context.getResources().getColor(R.color.pink_bg));
		}
		return convertView;
	}

	private static class ViewHolder {
		LinearLayout llLayout;
		TextView tvSortText;
	}

}
