/*
 * Turns a tap on a popular tag into a search by filling the keyword box and submitting.
 */
package com.zalnetec.coupe.company.app.activity.search;

import android.view.View;
import android.widget.AdapterView;

/**
 * 点击热门标签：把标签填入搜索框并搜索
 */
public class SearchTagItemClickListener implements AdapterView.OnItemClickListener {

	private final SearchActivity activity;

	public SearchTagItemClickListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The cast requires tagAdapter.getItem to return the tag String. The text is set before
		// submitSearch so the search uses the tagged keyword.
		activity.keywordEdit.setText((String) activity.tagAdapter.getItem(position));
		activity.submitSearch();
	}
}
