/*
 * Fetches a page of events from the activity-list endpoint through the host BaseActivity and wires
 * a pull-to-refresh list to separate refresh, scroll and result handler objects that each receive
 * this fragment. The first request goes out from onActivityCreated with only the order parameter.
 * Paging state lives in page and lastUpdateTime, and the retry links reset page to 1 and set
 * reloading before requesting again. The root view is inflated once and reused on later
 * onCreateView calls.
 */
package com.zalnetec.coupe.company.app.activity.event;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnetec.coupe.company.app.BaseActivity;
import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.adpter.EventApter;
import com.zalnetec.coupe.company.app.application.MyApplication;
import com.zalnetec.coupe.company.app.data.ActivityDataStore;
import com.zalnetec.coupe.company.app.model.Activitys;
import com.zalnetec.coupe.company.view.PullToRefreshListView;
import com.zalnetec.coupe.company.view.RefreshListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 最新，最热的活动列表
 * 
 * 
 */
@SuppressLint("HandlerLeak")
public class HostEventFragment extends Fragment implements View.OnClickListener {
	/**
	 * Set in onAttach and cast to BaseActivity for every request, so the host must extend
	 * BaseActivity.
	 */
	protected Activity activity;
	protected View rootView;
	protected PullToRefreshListView listView;
	protected ArrayList<Activitys> items;
	protected EventApter adapter;
	protected LinearLayout moreLayout;
	protected TextView loadText;
	protected int page = 1;
	protected String lastUpdateTime = "";
	/**
	 * Sort key sent as the order parameter; subclasses overwrite it before calling
	 * super.onActivityCreated, as AllEventFragment does with "3".
	 */
	protected String order = "2";
	protected boolean reloading = false;
	protected boolean needToken = false;
	protected ActivityDataStore dataStore;
	LinearLayout noDataLayout;
	private TextView clickText;

	protected RefreshListener refreshListener = new HostEventRefreshListener(this);
	protected AbsListView.OnScrollListener scrollListener = new HostEventScrollListener(this);

	/**
	 * Receives the response of each requestGet made by loadActivities.
	 */
	protected Handler handler = new EventResultHandler(this);

	protected void initViews() {
		listView = (PullToRefreshListView) rootView
				.findViewById(R.id.lv_event_show);
		moreLayout = (LinearLayout) rootView.findViewById(R.id.ll_more);
		loadText = (TextView) rootView.findViewById(R.id.txt_load_show);
		noDataLayout = (LinearLayout) rootView
				.findViewById(R.id.ll_show_no_data);
		clickText = (TextView) rootView.findViewById(R.id.txt_show_click);
		clickText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		clickText.setOnClickListener(this);
		loadText.setOnClickListener(this);

	}

	public void loadActivities(boolean loadMore) {

		HashMap<String, String> param = new HashMap<String, String>();
		param.put("order", order);
		// Paging fields go out only when loading more; a first load or a reload sends just the
		// order and the optional token.
		if (loadMore) {
			param.put("page", String.valueOf(page));
			param.put("last_update_time", lastUpdateTime);
		}
		// With needToken at its default false, no token is sent and login state is not read.
		if (needToken && MyApplication.getInstance().getEnabled()) {
			param.put("token", MyApplication.getInstance().getLoginInfo()
					.getData().getToken());
		}
		((BaseActivity) activity).requestGet(
				"https://server.example/info/activityList", param,
				handler, "正在加载...", true);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		loadActivities(false);
		items = new ArrayList<Activitys>();
		dataStore = new ActivityDataStore();
		listView.setonRefreshListener(refreshListener);
		listView.setOnScrollListener(scrollListener);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both retry links restart from page 1 and flag reloading; the no-data link also hides its
		// panel.
		case R.id.txt_load_show:
			reloading = true;
			page = 1;
			loadActivities(false);
			break;
		case R.id.txt_show_click:
			reloading = true;
			page = 1;
			loadActivities(false);
			noDataLayout.setVisibility(View.GONE);
			break;
		default:
			break;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Caching rootView lets the fragment return the same inflated view when onCreateView runs
		// again, keeping list state and the views already found.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.event_host_fragment, null);
		}
		return rootView;
	}
}
