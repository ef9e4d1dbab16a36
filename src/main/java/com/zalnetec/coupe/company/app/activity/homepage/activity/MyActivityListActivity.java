/*
 * Lists the user's activities in two tabs, joined (type 0) and hosted (type 1), each with its own
 * list, loaded ten per page from the server. getMyActivityList builds the request for the current
 * type and page, and its callback either appends to or replaces that tab's list and pushes it to
 * the adapter. Pull-to-refresh, onResume with the shared ConstantUtils.ifRefresh flag and a
 * broadcast all lead to onRefresh, which empties both lists and reloads page 1 of the current tab;
 * pull-up calls onLoadMore for the next page. The receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.zalnetec.coupe.company.app.activity.homepage.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.BaseActivity;
import com.zalnetec.coupe.company.app.adapter.ActivityListAdapter;
import com.zalnetec.coupe.company.app.model.Activities;
import com.zalnetec.coupe.company.app.model.request.BaseRequest;
import com.zalnetec.coupe.company.app.model.response.BaseResponse;
import com.zalnetec.coupe.company.app.network.PostRequest;
import com.zalnetec.coupe.company.app.utils.CallBack;
import com.zalnetec.coupe.company.app.utils.ConstantUtils;
import com.zalnetec.coupe.company.app.view.EmptyView;
import com.zalnetec.coupe.company.app.view.PullUpDownListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description 我的活动列表
 */
public class MyActivityListActivity extends BaseActivity implements PullUpDownListView.IListViewListener {
	private Context mContext;

	private ActivityListAdapter activityListAdapter;
	private PullUpDownListView lvActivityList;
	private Button btnParticipant;
	private Button btnHost;
	private LinearLayout llRightLayout;

	private List<Activities> participantList = new ArrayList<>(); //我参加的
	private List<Activities> hostList = new ArrayList<>(); //我主办的

	/**
	 * Page number of the latest request; reset to 1 on refresh or when an empty tab is opened.
	 */
	private int currentPage = 1;
	/**
	 * When true, a reply is appended to the tab's list; when false, it replaces it. It turns true
	 * on load-more and back to false only on refresh or when an empty tab is opened.
	 */
	private boolean isLoadMore = false;
	/**
	 * Selected tab, 0 for joined and 1 for hosted; it picks both the request sent and the list a
	 * reply updates.
	 */
	private int type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_activity_list_activity);
		mContext = this;

		initWidget();
		registerGetMyActivity();
	}

	private void initWidget() {
		//初始化活动列表
		lvActivityList = (PullUpDownListView) findViewById(R.id.lv_myActivityList);
		lvActivityList.setPullLoadEnable(true);
		lvActivityList.setPullRefreshEnable(true);
		lvActivityList.setListViewListener(this);
		lvActivityList.startPullRefresh();
		//设置Adapter
		activityListAdapter = new ActivityListAdapter(mContext, participantList, true);
		lvActivityList.setAdapter(activityListAdapter);
		lvActivityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//我的活动详情
				Intent i = new Intent(mContext, MyActivityDetailActivity.class);
				// Item positions run one ahead of list indices, so position 1 opens element 0;
				// type picks which list is read.
				i.putExtra("activity", (type == 0) ? (participantList.get(position - 1)) : (hostList.get(position - 1)));
				startActivity(i);
			}
		});

		llRightLayout = (LinearLayout) findViewById(R.id.ll_rightLayout);
		btnParticipant = (Button) findViewById(R.id.btn_participant);
		btnHost = (Button) findViewById(R.id.btn_host);
		btnParticipant.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btnParticipant.setBackgroundResource(R.drawable.corner_different_radius_pink_solid_left_choose);
				btnHost.setBackgroundResource(R.drawable.corner_different_radius_pink_solid_right);
				type = 0;
				// An empty list gets a new adapter and a fetch from its first page; a filled list is
				// only swapped into the current adapter, without a new request.
				if (participantList.size() == 0) {
					currentPage = 1;
					isLoadMore = false;
					lvActivityList.setPullLoadEnable(true);
					activityListAdapter = new ActivityListAdapter(mContext, participantList, true);
					lvActivityList.setAdapter(activityListAdapter);
					getMyActivityList(type);
				} else {
					activityListAdapter.isHost(false);
					activityListAdapter.update(participantList);
				}
			}
		});
		btnHost.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btnParticipant.setBackgroundResource(R.drawable.corner_different_radius_pink_solid_left);
				btnHost.setBackgroundResource(R.drawable.corner_different_radius_pink_solid_right_choose);
				type = 1;
				if (hostList.size() == 0) {
					currentPage = 1;
					isLoadMore = false;
					lvActivityList.setPullLoadEnable(true);
					activityListAdapter = new ActivityListAdapter(mContext, hostList, true);
					lvActivityList.setAdapter(activityListAdapter);
					getMyActivityList(type);
				} else {
					activityListAdapter.isHost(true);
					activityListAdapter.update(hostList);
				}
			}
		});

		ImageView ivBack = (ImageView) findViewById(R.id.iv_leftImage);
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 获取活动列表信息
	 */
	private void getMyActivityList(int type) {
		//我的活动列表
		PostRequest postRequest = new PostRequest(mContext);
		BaseRequest request = new BaseRequest();
		// For example type 1 on page 3 gives
		// "/api_v12-Activity-myActivity-type-1-pagesize-10-currentPage-3?token=" followed by the
		// shared token; the page size is fixed at 10.
		String path = String.format("/api_v12-Activity-myActivity-type-%s-pagesize-%s-currentPage-%s?token=%s",
				type, 10, currentPage, ConstantUtils.token);
		postRequest.setParams(path, request);
		postRequest.setResponseCallBack(new CallBack<String, BaseResponse>() {
			@Override
			public void execute(String s, BaseResponse baseResponse) {
				// A reply for the tab the user has since left is dropped; that tab fetches again
				// when it is opened with an empty list.
				if (type != MyActivityListActivity.this.type) {
					return;
				}
				// An isHost of 0 in the reply hides the layout that holds the two tab buttons.
				if (baseResponse.getIsHost() == 0) {
					llRightLayout.setVisibility(View.GONE);
				} else {
					llRightLayout.setVisibility(View.VISIBLE);
				}

				// A currentPage of -1 in the reply turns off pull-up loading until a refresh or an
				// empty-tab switch enables it again.
				if (baseResponse.getCurrentPage() == -1) {
					lvActivityList.setPullLoadEnable(false);
				}

				if (type == 0) {
					activityListAdapter.isHost(false);
					if (isLoadMore) {
						participantList.addAll(BaseResponse.orEmpty(baseResponse.getMyActivityList()));
					} else {
						// A refresh replaces the list object itself; a reply without a list counts as
						// an empty one.
						participantList = BaseResponse.orEmpty(baseResponse.getMyActivityList());
					}

					if (participantList != null) {
						// An empty list shows an EmptyView, added to the list's parent and set as
						// its empty view, with a text that differs per tab; a non-empty list is
						// handed to the adapter.
						if (participantList.size() == 0) {
							EmptyView emptyView = new EmptyView(mContext);
							emptyView.setText(mContext.getResources().getText(R.string.no_my_activity).toString());
							((ViewGroup) lvActivityList.getParent()).addView(emptyView);
							lvActivityList.setEmptyView(emptyView);
						} else {
							activityListAdapter.update(participantList);
						}
					}

				} else {
					activityListAdapter.isHost(true);
					if (isLoadMore) {
						hostList.addAll(BaseResponse.orEmpty(baseResponse.getMyActivityList()));
					} else {
						hostList = BaseResponse.orEmpty(baseResponse.getMyActivityList());
					}

					if (hostList != null) {
						if (hostList.size() == 0) {
							EmptyView emptyView = new EmptyView(mContext);
							emptyView.setText(mContext.getResources().getText(R.string.no_my_host_activity).toString());
							((ViewGroup) lvActivityList.getParent()).addView(emptyView);
							lvActivityList.setEmptyView(emptyView);
						} else {
							activityListAdapter.update(hostList);
						}
					}
				}

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// ConstantUtils.ifRefresh is shared state; it is cleared after one refresh so the next
		// resume does not reload again.
		if (ConstantUtils.ifRefresh) {
			onRefresh();
			ConstantUtils.ifRefresh = false;
		}
	}

	@Override
	public void onRefresh() {
		// Both lists are cleared, not only the current tab's, so the other tab fetches again the
		// next time it is opened.
		isLoadMore = false;
		currentPage = 1;
		lvActivityList.setPullLoadEnable(true);
		participantList.clear();
		hostList.clear();
		getMyActivityList(type);
		// onLoad stops the pull indicators and stamps the refresh time as soon as
		// getMyActivityList returns.
		onLoad();
	}

	@Override
	public void onLoadMore() {
		if (!isLoadMore) {
			isLoadMore = true;
		}
		// The page advances before the request, e.g. from 1 to 2 on the first pull-up after a
		// refresh.
		currentPage += 1;
		getMyActivityList(type);
		onLoad();
	}

	private void onLoad() {
		if (lvActivityList != null) {
			lvActivityList.stopRefresh();
			lvActivityList.stopLoadMore();
			lvActivityList.setRefreshTime(getResources().getString(R.string.xlistview_refresh_time_just_now));
		}
	}

	private BroadcastReceiver receiverMyActivity = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The broadcast's int extra "type" switches the current tab before the refresh; the
			// Intent must carry extras.
			type = intent.getExtras().getInt("type");
			onRefresh();
		}
	};

	private void registerGetMyActivity() {
		//注册广播通知
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.receiver.activity.my.activity.updated");
		mContext.registerReceiver(receiverMyActivity, intentFilter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver that registerGetMyActivity registered during onCreate.
		mContext.unregisterReceiver(receiverMyActivity);
	}
}
