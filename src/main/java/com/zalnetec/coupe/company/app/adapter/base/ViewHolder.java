/*
 * Caches the child views of one row by view id, so each id is looked up in the row once and later
 * getView calls return the stored view.
 */
package com.zalnetec.coupe.company.app.adapter.base;

import android.util.SparseArray;
import android.view.View;

/**
 * CommonAdapter一行的控件缓存：按id查找一次，之后直接取。
 */
public class ViewHolder {

	private final View itemView;
	private final SparseArray<View> views = new SparseArray<View>();

	ViewHolder(View itemView) {
		this.itemView = itemView;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int id) {
		View view = views.get(id);
		if (view == null) {
			view = itemView.findViewById(id);
			views.put(id, view);
		}
		return (T) view;
	}
}
