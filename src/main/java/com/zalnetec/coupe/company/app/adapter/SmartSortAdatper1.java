/*
 * Binds SmartBean rows in the first sort list. Each row shows its name, with pink text on a pink
 * background when isSelect is true and gray text on white otherwise.
 */
package com.zalnetec.coupe.company.app.adapter;

import android.content.Context;
import android.widget.TextView;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.adapter.base.CommonAdapter;
import com.zalnetec.coupe.company.app.adapter.base.ViewHolder;
import com.zalnetec.coupe.company.app.model.SmartBean;

import java.util.List;

/**
 * 智能排序第一层：每行一个排序方式，选中的一行高亮。
 */
public class SmartSortAdatper1 extends CommonAdapter<SmartBean> {

	/**
	 * Kept to look up colors; the same context is also passed to super.
	 */
	private Context mContext;

	public SmartSortAdatper1(List<SmartBean> mDatas, Context mContext, int mItemLayoutId) {
		super(mDatas, mContext, mItemLayoutId);
		this.mContext = mContext;
	}

	@Override
	public void convert(ViewHolder viewHolder, SmartBean item) {
		TextView textView = viewHolder.getView(R.id.text);
		textView.setText(item.name);
		// Both branches set text color and background, so a recycled row never keeps another row's
		// highlight; the selection lives only in each bean's isSelect.
		if (item.isSelect) {
			textView.setTextColor(mContext.getResources().getColor(R.color.pink));
			textView.setBackgroundColor(mContext.getResources().getColor(R.color.pink_bg));
		} else {
			textView.setTextColor(mContext.getResources().getColor(R.color.gray_text));
			textView.setBackgroundColor(mContext.getResources().getColor(R.color.colorWhite));
		}
	}
}
