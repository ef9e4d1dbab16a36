/*
 * Lists the newest articles in a pull-to-refresh ListView. onActivityCreated finds the views, puts
 * a load-failed text in the list header, fills the adapter from ArticleManager.loadArticles, and
 * then sends the first request. Pulling the header or tapping that text resets to page 1 and
 * reloads. Pulling the footer sends the stored page and last update time. Requests go through the
 * host BaseActivity with a NewestHandler built on this fragment.
 */
package com.zalnetec.coupe.company.app.activity.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnetec.coupe.company.app.BaseActivity;
import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.data.ArticleManager;
import com.zalnetec.coupe.company.app.adpter.NewsQureyAdpter;
import com.zalnetec.coupe.company.app.application.MyApplication;
import com.zalnetec.coupe.company.app.model.ArticleInfo;
import com.zalnetec.coupe.company.view.FooterRefreshListener;
import com.zalnetec.coupe.company.view.HeaderRefreshListener;
import com.zalnetec.coupe.company.view.PullToRefreshViewV2;

import java.util.ArrayList;
import java.util.HashMap;

public class MainNewestFragment extends Fragment implements View.OnClickListener, HeaderRefreshListener, FooterRefreshListener
{
	/**
	 * Paging inputs that are sent only with footer (load-more) requests. loadNews reads them but
	 * does not change them.
	 */
	protected String lastUpdateTime = "";
	protected int page = 1;
	protected boolean refreshing = false;
	/**
	 * When true, each request adds the login token, so MyApplication must then hold a LoginInfo
	 * whose data is set.
	 */
	protected boolean needToken = false;
	protected View rootView;
	protected Activity activity;
	protected ListView listView;
	protected PullToRefreshViewV2 refreshView;
	protected TextView loadFailText;
	NewsQureyAdpter adapter;
	ArrayList<ArticleInfo> articles;
	protected LinearLayout moreLayout;
	ArticleManager manager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// onDestroyView drops the view, so a recreated view is inflated anew and onActivityCreated
		// sets it up once.
		if (rootView == null)
		{
			rootView = inflater.inflate(R.layout.main_new_fragment, null);
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		initViews();
		articles = new ArrayList<ArticleInfo>();
		View failedText = LayoutInflater.from(activity).inflate(R.layout.load_data_fail_layout, null);
		loadFailText = (TextView) failedText.findViewById(R.id.txt_load_show);
		refreshView = (PullToRefreshViewV2) rootView.findViewById(R.id.pv_shows);
		manager=new ArticleManager();
		// The header is added before the real adapter is set, because older ListView versions
		// reject addHeaderView after setAdapter.
		listView.addHeaderView(failedText);
		listView.setAdapter(null);
		loadFailText.setOnClickListener(this);
		refreshView.setOnFooterRefreshListener(this);
		refreshView.setOnHeaderRefreshListener(this);
		// The adapter is bound to whatever loadArticles returns before the network request, so the
		// list has content while the request runs.
		bindAdapter();
		loadNews(false);
	}
	
	private void bindAdapter()
	{
		articles = manager.loadArticles();
		adapter = new NewsQureyAdpter(activity, articles);
		listView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.txt_load_show:
				// Same reset as a header pull: the page goes back to 1 and refreshing is flagged
				// before the reload.
				refreshing = true;
				page = 1;
				loadNews(false);
				break;
		}
	}

	protected void initViews()
	{
		listView = (ListView) rootView.findViewById(R.id.lv_main_news_show);
		moreLayout = (LinearLayout) rootView.findViewById(R.id.ll_more);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshViewV2 view)
	{
		refreshing = true;
		page = 1;
		loadNews(false);
	}

	protected void loadNews(boolean isFooterRefreshing)
	{
		HashMap<String, String> params = new HashMap<String, String>();
		// A first-page load sends no paging fields. Only a footer load adds last_update_time and
		// page; for example, page 3 is sent as the string "3".
		if (isFooterRefreshing)
		{
			params.put("last_update_time", lastUpdateTime);
			params.put("page", String.valueOf(page));
		}
		if (needToken)
		{
			params.put("token", MyApplication.getInstance().getLoginInfo().getData().getToken());
		}
		((BaseActivity) activity).sendRequest("https://api.example/info/infolist", params, handler, "正在加载...", true);
	}

	public void refreshAdapter()
	{
		// Redraws only when there is at least one article and an adapter exists; an empty list
		// leaves the view unchanged.
		if (articles.size() > 0)
		{
			if (adapter != null)
			{
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshViewV2 view)
	{
		loadNews(true);
	}

	/**
	 * Created at construction, before onActivityCreated sends the first request that uses it.
	 */
	@SuppressLint("HandlerLeak")
	protected Handler handler = new NewestHandler(this);

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// Kept for the BaseActivity cast in loadNews and for inflating the header view.
		this.activity = activity;
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		rootView = null;
	}
}
