/*
 * Backs a list view with one data list and one row layout. getView inflates a row only when no
 * recycled view is offered, keeps that row's ViewHolder in its tag, records the row index in
 * position, and then calls the subclass's convert with getItem for that index.
 */
package com.zalnetec.coupe.company.app.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用列表适配器：每行用同一个布局，子类在convert里把一条数据填到该行的ViewHolder上。
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

	private List<T> mDatas;
	private LayoutInflater mInflater;
	private int mItemLayoutId;

	/** 正在填充的行，convert里可读 */
	protected int position;

	public CommonAdapter(List<T> mDatas, Context mContext, int mItemLayoutId) {
		this.mDatas = mDatas;
		this.mItemLayoutId = mItemLayoutId;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A recycled row already carries its ViewHolder in the tag, so its cached child views are
		// reused instead of inflating and looking them up again.
		if (convertView == null) {
			convertView = mInflater.inflate(mItemLayoutId, parent, false);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// This is set just before convert so a subclass can read the current index; it holds only
		// the last row drawn, so read it inside convert.
		this.position = position;
		convert(viewHolder, getItem(position));
		return convertView;
	}

	public abstract void convert(ViewHolder viewHolder, T item);
}
