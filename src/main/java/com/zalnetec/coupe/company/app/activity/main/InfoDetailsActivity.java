/*
 * Shows a paged list of articles, optionally filtered by category, with pull-down refresh and
 * pull-up loading of more. loadInfos builds the query from categoryId, adds lastUpdateTime and
 * page for a next-page request, and sends the response to a handler holding this activity. A
 * header refresh sets refreshing, clears lastUpdateTime and the article list, and resets page to
 * 1; a footer refresh asks for the current page with the stored time. page, articles, refreshing,
 * lastUpdateTime and several views are package-visible, open to other classes in this package.
 */
package com.zalnetec.coupe.company.app.activity.main;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnetec.coupe.company.app.BaseActivity;
import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.adpter.NewsQureyAdpter;
import com.zalnetec.coupe.company.app.model.ArticleInfo;
import com.zalnetec.coupe.company.view.FooterRefreshListener;
import com.zalnetec.coupe.company.view.HeaderRefreshListener;
import com.zalnetec.coupe.company.view.PullToRefreshViewV2;

import java.util.ArrayList;
import java.util.HashMap;

public class InfoDetailsActivity extends BaseActivity implements View.OnClickListener, HeaderRefreshListener,
		FooterRefreshListener {

	ListView				listView;
	ArrayList<ArticleInfo>	articles;
	NewsQureyAdpter			adapter;
	PullToRefreshViewV2		refreshView;
	LinearLayout			noDataLayout;
	private TextView		clickText;

	/**
	 * Within this class page is only ever reset to 1; a footer request sends whatever value it
	 * holds at that moment.
	 */
	int						page				= 1;
	private String			categoryId			= "";

	boolean					refreshing			= false;
	LinearLayout			moreLayout;

	@SuppressLint("HandlerLeak")
	private Handler			infoListHandler		= new InfoListHandler(this);

	/**
	 * 加载文章列表
	 */
	private void loadInfos(boolean isLast) {
		HashMap<String, String> params = new HashMap<String, String>();
		// "".equals(null) is false, so when the intent has no category_id a null value is still
		// put under "category_id".
		if (!"".equals(categoryId)) {
			params.put("category_id", categoryId);
		}
		// Only next-page requests carry these two values; for example, right after a header
		// refresh a footer pull sends last_update_time "" and page "1".
		if (isLast) {
			params.put("last_update_time", lastUpdateTime);
			params.put("page", String.valueOf(page));

		}
		requestGet("http://portal.example/info/infolist", params, infoListHandler, "正在加载...", true);
	}

	/**
	 * 初始化控件
	 */
	@Override
	protected void initTitleViews() {
		super.initTitleViews();
		titleLeft.setBackgroundResource(R.drawable.right_back);
		titleImage.setVisibility(View.VISIBLE);
		noDataLayout = (LinearLayout) findViewById(R.id.ll_show_no_data);
		refreshView = (PullToRefreshViewV2) findViewById(R.id.pv_shows);
		clickText = (TextView) findViewById(R.id.txt_show_click);
		listView = (ListView) findViewById(R.id.lv_main_news_show);
		moreLayout = (LinearLayout) findViewById(R.id.ll_more);
		clickText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
	}

	/**
	 * Empty until something stores a time; a header refresh sets it back to "".
	 */
	String	lastUpdateTime	= "";

	@Override
	public void onHeaderRefresh(PullToRefreshViewV2 view) {
		// Flags are set and the list is cleared before the request goes out, so the response
		// starts from an empty list.
		refreshing = true;
		lastUpdateTime = "";
		page = 1;
		articles.clear();
		loadInfos(false);
	}

	@Override
	public void onFooterRefresh(PullToRefreshViewV2 view) {
		// 更新下一页的数据

		loadInfos(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_title_left:
			finish();
			break;
		case R.id.txt_show_click:
			// The retry link asks for the first page without resetting page, lastUpdateTime or the
			// list, then hides the no-data panel.
			loadInfos(false);
			noDataLayout.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_details_activity);
		initTitleViews();
		// The list must exist before the first load and before any header refresh clears it.
		articles = new ArrayList<ArticleInfo>();
		// Read after initTitleViews but before the first loadInfos, which uses it to decide
		// whether to filter.
		categoryId = getIntent().getStringExtra("category_id");
		titleLeft.setOnClickListener(this);
		refreshView.setOnFooterRefreshListener(this);
		refreshView.setOnHeaderRefreshListener(this);
		clickText.setOnClickListener(this);
		loadInfos(false);
	}
}
