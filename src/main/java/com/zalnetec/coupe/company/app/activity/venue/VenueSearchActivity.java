/*
 * Shows venue search results for a keyword passed in the starting Intent. onCreate binds the list,
 * reads the keyword, attaches the scroll and refresh listeners and asks for the first page. Later
 * pages use the page and lastUpdateTime fields, which are package-visible, so the refresh, scroll
 * and handler objects built with this activity can reach them. Every reply goes to searchHandler.
 */
package com.zalnetec.coupe.company.app.activity.venue;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.zalnetec.coupe.company.app.BaseActivity;
import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.adpter.VenueSearchApter;
import com.zalnetec.coupe.company.app.model.VenueSearch;
import com.zalnetec.coupe.company.view.PullToRefreshListView;
import com.zalnetec.coupe.company.view.RefreshListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @ClassName VenueSearchActivity
 * @Description 这个类用来搜搜
 */
public class VenueSearchActivity extends BaseActivity implements View.OnClickListener {
	PullToRefreshListView searchListView;
	LinearLayout moreLayout;
	String lastUpdateTime = "";
	/**
	 * Sent only on "more" requests; the first search leaves out both paging values.
	 */
	int page = 1;
	/**
	 * Filled from the Intent in onCreate before the first search.
	 */
	private String keyword = "";
	protected boolean isRefreshing = false;
	VenueSearchApter adapter;
	ArrayList<VenueSearch> results;

	protected RefreshListener refreshListener = new SearchRefreshListener(this);
	protected AbsListView.OnScrollListener scrollListener = new SearchScrollListener(this);
	private Handler searchHandler = new SearchResultHandler(this);

	/**
	 * With loadMore false, paging fields are left out and the first page is asked for; with
	 * true, page and lastUpdateTime are sent.
	 */
	final void searchKeyword(boolean loadMore) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("keyword", keyword);
		// Type "3" is fixed here, the same value the venue screen sends for its searches.
		params.put("type", "3");
		if (loadMore) {
			params.put("last_update_time", lastUpdateTime);
			params.put("page", String.valueOf(page));
		}
		requestGet("http://service.example/info/search", params, searchHandler, "正在搜索中...", true);
	}

	private void readKeyword() {
		// If the Intent has no "keyword" extra, getStringExtra returns null, and that null is what
		// searchKeyword puts in the request.
		keyword = getIntent().getStringExtra("keyword");
	}

	@Override
	protected void initTitleViews() {
		// Runs after setContentView, so the lookups find views in venue_search_activity.
		super.initTitleViews();
		searchListView = (PullToRefreshListView) findViewById(R.id.lv_venue_show);
		moreLayout = (LinearLayout) findViewById(R.id.ll_more);
		titleImage.setVisibility(View.VISIBLE);
		titleLeft.setBackgroundResource(R.drawable.right_back);
	}

	@Override
	public void onClick(View view) {
		// Only the title's left view is handled, and it closes the screen.
		switch (view.getId()) {
		case R.id.txt_title_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.venue_search_activity);
		initTitleViews();
		// Must run before searchKeyword(false), otherwise the first request would carry the empty
		// default keyword.
		readKeyword();
		titleLeft.setOnClickListener(this);
		searchListView.setOnScrollListener(scrollListener);
		searchListView.setonRefreshListener(refreshListener);
		searchKeyword(false);
	}
}
