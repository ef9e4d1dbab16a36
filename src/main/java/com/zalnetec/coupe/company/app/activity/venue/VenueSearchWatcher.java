/*
 * Watches the search box; when search mode is on and the text becomes empty or spaces only, it
 * goes back to the venue list at page 1.
 */
package com.zalnetec.coupe.company.app.activity.venue;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 搜索框：关键字清空时离开搜索结果，重新加载场馆列表的第一页
 */
public class VenueSearchWatcher implements TextWatcher {

	private final VenueActivity activity;

	public VenueSearchWatcher(VenueActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Requiring searchMode stops edits made while already browsing venues from reloading; trim
		// makes whitespace-only text count as empty.
		if (activity.searchMode && s.toString().trim().length() == 0) {
			activity.searchMode = false;
			activity.page = 1;
			activity.lastUpdateTime = "";
			activity.loadVenues(false, false);
		}
	}
}
