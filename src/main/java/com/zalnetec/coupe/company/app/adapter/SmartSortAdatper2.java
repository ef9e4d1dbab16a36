/*
 * Binds each string of the second sort list as the text of the row's R.id.text view.
 */
package com.zalnetec.coupe.company.app.adapter;

import android.content.Context;
import android.widget.TextView;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.adapter.base.CommonAdapter;
import com.zalnetec.coupe.company.app.adapter.base.ViewHolder;

import java.util.List;

/**
 * 智能排序第二层：每行一个场馆名或行业名。
 */
public class SmartSortAdatper2 extends CommonAdapter<String> {

	public SmartSortAdatper2(List<String> mDatas, Context mContext, int mItemLayoutId) {
		super(mDatas, mContext, mItemLayoutId);
	}

	@Override
	public void convert(ViewHolder viewHolder, String item) {
		TextView textView = viewHolder.getView(R.id.text);
		textView.setText(item);
	}
}
