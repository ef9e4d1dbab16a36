/*
 * Runs one keyword search across seven content types and shows every hit in a single list. The
 * title's right button hides the keyboard and rejects empty input with a toast. Otherwise it
 * clears the rows and posts the keyword to the global search API. The callback stores each typed
 * list with its size, then either shows an empty view or adds one blank row per hit for
 * SearchListAdapter to fill. After results arrive, a handler refreshes the adapter every second
 * until onDestroy, while pull refresh and load more stay disabled.
 */
package com.zalnetec.coupe.company.app.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.adapter.SearchListAdapter;
import com.zalnetec.coupe.company.app.model.Activities;
import com.zalnetec.coupe.company.app.model.GrabTicket;
import com.zalnetec.coupe.company.app.model.Guider;
import com.zalnetec.coupe.company.app.model.Information;
import com.zalnetec.coupe.company.app.model.Stadium;
import com.zalnetec.coupe.company.app.model.Story;
import com.zalnetec.coupe.company.app.model.Topic;
import com.zalnetec.coupe.company.app.model.User;
import com.zalnetec.coupe.company.app.model.response.BaseResponse;
import com.zalnetec.coupe.company.app.network.PostRequest;
import com.zalnetec.coupe.company.app.utils.CallBack;
import com.zalnetec.coupe.company.app.utils.DeviceUtils;
import com.zalnetec.coupe.company.app.utils.StringUtils;
import com.zalnetec.coupe.company.app.view.EmptyView;
import com.zalnetec.coupe.company.app.view.PullUpDownListView;
import com.zalnetec.coupe.company.app.view.TitleView;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements PullUpDownListView.IListViewListener {
	private Context mContext;
	private EditText etSearchText;
	private PullUpDownListView lvSearch;
	private InputMethodManager inputMethodManager;
	private LinearLayout llRoot;
	private List<String> searchList = new ArrayList<>();
	private SearchListAdapter searchListAdapter;
	/**
	 * Sum of the seven per-type sizes, and so the number of list rows.
	 */
	private int allSize;
	private int storySize = 0;
	private int activitySize;
	private int infoSize;
	private int guideSize;
	private int topicSize;
	private int stadiumSize;
	private int ticketSize;
	private List<GrabTicket> grabTicketList = new ArrayList<>();
	private List<Activities> activityList = new ArrayList<>();
	private List<Information> informationList = new ArrayList<>();
	private List<Guider> guiderList = new ArrayList<>();
	private List<Topic> topicList = new ArrayList<>();
	private List<Stadium> stadiumList = new ArrayList<>();
	private List<Story> storyList = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_activity);
		mContext = this;
		setupTitleView();
		initWidget();
	}

	private void setupTitleView() {
		TitleView titleView  = (TitleView) findViewById(R.id.title_view);
		titleView.setLeftText(getResources().getString(R.string.search));
		titleView.setLeftBtnImage(R.mipmap.back);
		titleView.setRightBtnText(getResources().getString(R.string.start_search));
		titleView.setLeftLayoutOnClicker(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleView.setRightLayoutOnClicker(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DeviceUtils.hideInputMethodManager(inputMethodManager, v);
				String searchText = etSearchText.getText().toString().trim();
				if (StringUtils.isEmpty(searchText)){
					Toast.makeText(mContext,"请输入搜索关键字",Toast.LENGTH_SHORT).show();
				}else {
					// Clearing first keeps the row count equal to the new total: without it, 3
					// earlier rows plus 5 new hits would give 8 rows.
					if (searchList != null){
						searchList.clear();
					}
					search(searchText);
				}
			}
		});
	}

	private void initWidget() {
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		llRoot = (LinearLayout) findViewById(R.id.ll_root);
		llRoot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DeviceUtils.hideInputMethodManager(inputMethodManager, v);
			}
		});
		etSearchText = (EditText) findViewById(R.id.et_searchText);
		lvSearch = (PullUpDownListView) findViewById(R.id.lv_searchList);
		lvSearch.setPullLoadEnable(false);
		lvSearch.setPullRefreshEnable(false);
		// This activity is the list's listener; both callbacks only stop the loading states.
		lvSearch.setListViewListener(this);
		lvSearch.startPullRefresh();
	}

	private void search(String searchText) {
		PostRequest request = new PostRequest(mContext);
		// The keyword travels in a User object's keyword field as the post parameters for the
		// global search endpoint.
		User user = new User();
		user.setKeyword(searchText);
		request.setParams("/api-index-globalSearch", user);
		request.setResponseCallBack(new CallBack<String, BaseResponse>() {
			@Override
			public void execute(String url, BaseResponse jsonObject) {
				// Any of the seven lists may be null. A null list counts as size 0 and is still
				// handed to the adapter as null.
				grabTicketList = jsonObject.getGrabTicketList();
				ticketSize = grabTicketList != null ? grabTicketList.size() : 0;

				activityList = jsonObject.getActivityList();
				activitySize = activityList != null ? activityList.size() : 0;

				informationList = jsonObject.getInformationList();
				infoSize = informationList != null ? informationList.size() : 0;

				guiderList = jsonObject.getAllGuideList();
				guideSize = guiderList != null ? guiderList.size() : 0;

				topicList = jsonObject.getTopicList();
				topicSize = topicList != null ? topicList.size() : 0;

				stadiumList = jsonObject.getStadiumList();
				stadiumSize = stadiumList != null ? stadiumList.size() : 0;

				storyList = jsonObject.getStoryList();
				storySize = storyList != null ? storyList.size() : 0;

				// For example, 2 tickets and 3 topics with nothing else give allSize 5, so five
				// blank rows.
				allSize = ticketSize + activitySize + infoSize + guideSize + topicSize + stadiumSize + storySize;
				if (allSize == 0) {
					// The empty view is added to the list's parent here, because a ListView only
					// shows an empty view that is already in the layout.
					EmptyView emptyView  = new EmptyView(mContext);
					emptyView.setText(mContext.getResources().getText(R.string.no_search_result).toString());
					ViewGroup preView = (ViewGroup) lvSearch.getParent();
					preView.addView(emptyView);
					lvSearch.setEmptyView(emptyView);
				} else {
					// 每条结果占一行，具体内容由适配器按类型取出
					for (int i = 0; i < allSize; i++) {
						searchList.add("");
					}
					// A successful search builds a new adapter with all seven lists, replacing any
					// earlier one.
					searchListAdapter = new SearchListAdapter(mContext,
							searchList,grabTicketList,activityList,informationList,guiderList,topicList,stadiumList,storyList);
					lvSearch.setAdapter(searchListAdapter);
					searchListAdapter.start();
					// This starts the one-second refresh loop; a pending tick is dropped first so a
					// new search keeps a single loop, and onDestroy stops it.
					handler.removeMessages(1);
					handler.sendEmptyMessageDelayed(1, 1000);
				}
			}
		});
	}
	// 每秒刷新一次列表
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only what 1 is handled; the adapter is always set by then, because only the success
			// branch posts that message.
			if (msg.what == 1) {
				// The next tick is rescheduled before the update, so the loop keeps running every
				// 1000 ms until onDestroy removes it.
				handler.sendEmptyMessageDelayed(1, 1000);
				searchListAdapter.update();
			}
		}
	};

	@Override
	protected void onDestroy() {
		// A null token removes every pending message and callback, ending the refresh loop.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		onLoad();
	}

	@Override
	public void onLoadMore() {
		onLoad();
	}

	private void onLoad() {
		// Stops both loading indicators and sets the "just now" refresh time text.
		if (lvSearch != null) {
			lvSearch.stopRefresh();
			lvSearch.stopLoadMore();
			lvSearch.setRefreshTime(getResources().getString(R.string.xlistview_refresh_time_just_now));
		}
	}
}
