/*
 * Shows each AlltypeItem's typename as a row built on CommonAdapter, with a divider under every
 * row except the last.
 */
package com.zalnetec.coupe.company.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.adapter.base.CommonAdapter;
import com.zalnetec.coupe.company.app.adapter.base.ViewHolder;
import com.zalnetec.coupe.company.app.model.AlltypeItem;

import java.util.List;

public class AllColumnAdapter extends CommonAdapter<AlltypeItem> {
	
	public AllColumnAdapter(List<AlltypeItem> mDatas, Context mContext, int mItemLayoutId) {
		super(mDatas, mContext, mItemLayoutId);  
	}

	/**
	 * position is not a parameter here but the inherited row index. With 5 items, only position 4
	 * equals getCount()-1 and loses its divider.
	 */
	@Override
	public void convert(ViewHolder viewHolder, AlltypeItem item) {
		TextView textView = viewHolder.getView(R.id.text);
        TextView tvDivider = viewHolder.getView(R.id.tv_divider);

		textView.setText(item.typename);

        // no divider below the last item
        if(position == getCount()-1){
            tvDivider.setVisibility(View.GONE);
        }else{
            // Restores the divider explicitly, since a reused row may come from the last position,
            // where it was hidden.
            tvDivider.setVisibility(View.VISIBLE);
        }
	}

}
