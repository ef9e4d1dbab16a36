/*
 * Shows search results in a pull-to-refresh list for the keyword passed by SearchActivity.
 * loadArticles builds the query and sends it through requestGet to searchHandler. A first-page
 * request carries only keyword and type, while an append request also carries lastUpdateTime and
 * page. The refresh and scroll listeners and the result handler are all built with this activity,
 * so they share its fields.
 */
package com.zalnetec.coupe.company.app.activity.search;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnetec.coupe.company.app.BaseActivity;
import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.adpter.NewsQureyAdpter;
import com.zalnetec.coupe.company.app.model.ArticleInfo;
import com.zalnetec.coupe.company.view.PullToRefreshListView;
import com.zalnetec.coupe.company.view.RefreshListener;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchDetailsActivity extends BaseActivity implements
		View.OnClickListener {
	PullToRefreshListView resultList;
	NewsQureyAdpter newsAdapter;
	LinearLayout noDataLayout;
	protected LinearLayout loadMoreLayout;
	private String keyword = "";
	/**
	 * Sent as the type parameter on every request, starting at "1".
	 */
	String searchType = "1";
	/**
	 * Paging values that loadArticles sends only when it is called with true.
	 */
	protected String lastUpdateTime = "";
	protected int page = 1;
	protected boolean isLoading = false;
	private TextView reloadText;
	ArrayList<ArticleInfo> articles;
	protected RefreshListener refreshListener = new SearchRefreshListener(this);

	protected AbsListView.OnScrollListener scrollListener = new SearchScrollListener(this);
	private Handler searchHandler = new SearchResultHandler(this);

	/**
	 * With isAppend false the map holds two entries, keyword and type. With true it holds four;
	 * for example, a page of 2 is added as the text "2".
	 */
	final void loadArticles(boolean isAppend) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("keyword", this.keyword);
		params.put("type", this.searchType);

		if (isAppend) {
			params.put("last_update_time", String.valueOf(this.lastUpdateTime));
			params.put("page", String.valueOf(this.page));
		}

		requestGet("http://service.example/info/search", params, this.searchHandler, "正在搜索中...",
				true);
	}

	@Override
	protected void initTitleViews() {
		super.initTitleViews();
		this.titleLeft.setBackgroundResource(R.drawable.right_back);
		this.titleImage.setVisibility(View.VISIBLE);

		this.resultList = ((PullToRefreshListView) findViewById(R.id.lv_search_details_show));

		this.loadMoreLayout = ((LinearLayout) findViewById(R.id.ll_more));

		this.resultList.setonRefreshListener(this.refreshListener);
		this.resultList.setOnScrollListener(this.scrollListener);
		this.noDataLayout = ((LinearLayout) findViewById(R.id.ll_show_no_data));

		this.reloadText = ((TextView) findViewById(R.id.txt_show_click));
		// Adds the underline flag to the reload text's paint so it reads like a link.
		this.reloadText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		this.reloadText.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.txt_title_left:
			finish();
			break;
		case R.id.txt_show_click:
			// Repeats the first-page request. The empty-result layout is hidden as soon as the
			// request starts, not when its result arrives.
			loadArticles(false);
			this.noDataLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_details_activity);
		initTitleViews();
		// The keyword has to be read before the first loadArticles call, which sends it.
		// initTitleViews runs earlier so the list and its listeners exist before any results come
		// back.
		this.keyword = getIntent().getStringExtra("keyword");
		this.titleLeft.setOnClickListener(this);

		loadArticles(false);
	}
}
