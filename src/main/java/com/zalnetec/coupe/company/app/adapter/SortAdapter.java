/*
 * Supplies category rows to a list view: each row shows one string from the list, and the row at
 * clickPos is drawn highlighted. getView reuses recycled rows through a ViewHolder kept in the
 * view tag, then restyles every row, so the highlight depends only on the clickPos in effect when
 * each row is bound.
 */
package com.zalnetec.coupe.company.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnetec.coupe.company.app.R;

import java.util.List;

/**
 * 分类适配器
 * 
 */
public class SortAdapter extends BaseAdapter {

	private Context context;//运行上下文
	private LayoutInflater layoutInflater;
	private List<String> sortList;
	/**
	 * Index of the highlighted row; the constructor always replaces this initial value of 1.
	 */
	private int clickPos = 1;
	
	public SortAdapter(Context context, List<String> sortList, int clickPos) {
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

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.sort_item, null);
			viewHolder.llLayout = (LinearLayout) convertView.findViewById(R.id.ll_layout);
			viewHolder.tvSortText = (TextView) convertView.findViewById(R.id.tv_sortText);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tvSortText.setText(sortList.get(position));
		
		// Both branches reset the text color and the background, because a recycled row may still
		// carry another position's style. For clickPos 2, row 2 gets white text on pink and the
		// other rows get near-white text on a transparent background.
		if(clickPos == position){
			viewHolder.tvSortText.setTextColor(Color.WHITE);
			viewHolder.llLayout.setBackgroundColor(context.getResources().getColor(R.color.pink));
		}else{
			viewHolder.tvSortText.setTextColor(context.getResources().getColor(R.color.sort_near_white));
			viewHolder.llLayout.setBackgroundColor(Color.TRANSPARENT);
		}
		// Row 0 is restyled last, so it keeps its larger header look even when clickPos is 0.
		if(position ==0){
			viewHolder.tvSortText.setTextSize(16);
			viewHolder.tvSortText.setTextColor(context.getResources().getColor(R.color.pink_darkest));
			viewHolder.llLayout.setBackgroundColor(context.getResources().getColor(R.color.pink_bg));
		}
		
		return convertView;
	}
	
	
	private static class ViewHolder{
		LinearLayout llLayout;
		TextView tvSortText;
	}

}
