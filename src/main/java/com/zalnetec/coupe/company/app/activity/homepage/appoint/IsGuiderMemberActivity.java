/*
 * Shows a paged, pull-to-refresh list of members for one crowd-funding item, which the launching
 * intent passes under "crowd_funding". The list is filtered by a sign-in state picked in a
 * drop-down list and by a keyword typed into the drop-down's search box. Each refresh or page load
 * builds a URL from the item's vc_id, the filter type, the trimmed keyword, a page size of 10 and
 * currentPage, then posts it and appends the returned members to memberList, which the adapter
 * reads directly. A broadcast with action "action.receiver.guider.member.updated" triggers a
 * reload from page 1 until onDestroy unregisters the receiver.
 */
package com.zalnetec.coupe.company.app.activity.homepage.appoint;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.BaseActivity;
import com.zalnetec.coupe.company.app.adapter.MemberAdapter;
import com.zalnetec.coupe.company.app.model.Member;
import com.zalnetec.coupe.company.app.model.MyAppoint;
import com.zalnetec.coupe.company.app.model.request.BaseRequest;
import com.zalnetec.coupe.company.app.model.response.BaseResponse;
import com.zalnetec.coupe.company.app.network.PostRequest;
import com.zalnetec.coupe.company.app.utils.CallBack;
import com.zalnetec.coupe.company.app.view.EmptyView;
import com.zalnetec.coupe.company.app.view.PullUpDownListView;
import com.zalnetec.coupe.company.app.view.TitleView;
import com.zalnetec.coupe.company.app.widget.DropDownThreeItemMenu;

import java.util.ArrayList;
import java.util.List;

public class IsGuiderMemberActivity extends BaseActivity implements
		PullUpDownListView.IListViewListener {
	private Context mContext;
	private MemberAdapter memberAdapter;
	private PullUpDownListView lvMember;
	/**
	 * The adapter holds this same list object, so it is cleared and appended in place rather than
	 * replaced; notifyDataSetChanged then shows the change.
	 */
	private List<Member> memberList = new ArrayList<Member>();
	private MyAppoint myAppoint;

	private List<View> popupViews = new ArrayList<View>();
	private ListView lvSort;
	private EditText etSearch;
	private List<String> headers = new ArrayList<String>();
	private DropDownThreeItemMenu dropDownMenu;
	/**
	 * One-based page index sent to the server; onRefresh resets it to 1 and onLoadMore increments
	 * it before requesting.
	 */
	private int currentPage = 1;
	private boolean isLoadMore = false;
	private String keyword = "";
	/**
	 * Sign-in filter sent as the URL's type segment: the drop-down row index plus one, so rows 0,
	 * 1 and 2 send 1, 2 and 3; it starts at 1, matching the first row.
	 */
	private int type = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.is_guider_member_activity);
		mContext = this;

		// getExtras() is dereferenced directly, and setupTitleView and getMemberList call methods
		// on myAppoint, so the launching intent must carry this item.
		myAppoint = (MyAppoint) getIntent().getExtras().getSerializable(
				"crowd_funding");

		// Labels for the three drop-down tabs; each response rewrites the first tab's text with
		// the signed-in figure.
		if (myAppoint != null) {
			headers.add("众筹签到：");
			headers.add("搜索排序");
			headers.add("");
		}

		// initView must run before any request, because getMemberList reads etSearch and the
		// response callback writes to dropDownMenu.
		setupTitleView();
		initView();
		initPullListView();
		registerMember();
	}

	private void setupTitleView() {
		TitleView titleView = (TitleView) findViewById(R.id.title_view);
		titleView.setLeftBtnImage(R.mipmap.back);
		titleView.setLeftText(myAppoint.getTitle());
		titleView.setLeftLayoutOnClicker(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initView() {
		dropDownMenu = (DropDownThreeItemMenu) findViewById(R.id.dropDownMenu);
		ViewGroup popupView = (ViewGroup) LayoutInflater.from(this).inflate(
				R.layout.search_sort_layout, null);
		popupView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		lvSort = (ListView) popupView.findViewById(R.id.listview1);
		etSearch = (EditText) popupView.findViewById(R.id.et_searchText);

		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				Log.d("tag", "actionId" + actionId);
				// Any of these editor actions closes the menu and reloads page 1 with the current
				// text; returning true consumes the action, and any other action is left to
				// default handling.
				if (actionId == EditorInfo.IME_ACTION_GO
						|| actionId == EditorInfo.IME_ACTION_DONE
						|| actionId == EditorInfo.IME_ACTION_NONE
						|| actionId == EditorInfo.IME_ACTION_SEARCH
						|| actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
					dropDownMenu.closeMenu();
					onRefresh();
					return true;
				}
				return false;
			}
		});

		final String[] types = { "全部", "已签到", "未签到" };

		lvSort.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, types));
		lvSort.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				dropDownMenu.setTabText(types[position]);
				dropDownMenu.closeMenu();
				// Maps the tapped row to the filter value; for example, tapping the third row
				// (position 2) sets type 3 and then reloads from page 1.
				type = position + 1;
				onRefresh();
			}
		});

		popupViews.add(popupView);
		dropDownMenu.setDropDownMenu(this, headers, popupViews, null);
		dropDownMenu.setClassType("guider");
	}

	private void initPullListView() {
		lvMember = (PullUpDownListView) findViewById(R.id.lv_memberList);
		// Load-more is switched off only when a response reports currentPage -1, and onRefresh
		// switches it back on.
		lvMember.setPullLoadEnable(true);
		lvMember.setPullRefreshEnable(true);
		lvMember.setListViewListener(this);
		lvMember.startPullRefresh();

		// The adapter receives memberList itself, which is why later updates mutate that list
		// instead of assigning a new one.
		memberAdapter = new MemberAdapter(mContext, memberList);
		lvMember.setAdapter(memberAdapter);
	}

	private void getMemberList() {
		PostRequest postRequest = new PostRequest(mContext);
		BaseRequest baseRequest = new BaseRequest();

		// The keyword is read from the search box at request time, so text that was typed but not
		// submitted also applies to pull-to-refresh and load-more.
		keyword = etSearch.getText().toString().trim();

		// Example: vc_id 7, type 2, an empty keyword and page 3 give
		// /api_v12-crowd-crowdList-vc_id-7-type-2-keyword--pagesize-10-currentPage-3.
		String url = String
				.format("/api_v12-crowd-crowdList-vc_id-%s-type-%s-keyword-%s-pagesize-%s-currentPage-%s",
						myAppoint.getVcId(), type, keyword,
						10, currentPage);

		postRequest.setParams(url, baseRequest);

		postRequest
				.setResponseCallBack(new CallBack<String, BaseResponse>() {

					@Override
					public void execute(String url, BaseResponse baseResponse) {
						// A currentPage of -1 in the response marks the last page, so pulling up
						// to load stays disabled until the next onRefresh.
						if (baseResponse.getCurrentPage() == -1) {
							lvMember.setPullLoadEnable(false);
						}
						dropDownMenu.setTab1Text(String.format("众筹签到： %s",
								baseResponse.getSingPer()));
						// Results are always appended, so page 1 shows only fresh rows because
						// onRefresh cleared the list before requesting.
						memberList.addAll(baseResponse.getCrowdList());

						if (memberList != null) {
							// When the list is still empty after this response, an EmptyView is
							// added to the list's parent and set as its empty view; otherwise the
							// adapter is told to redraw.
							if (memberList.size() == 0) {
								EmptyView empty = new EmptyView(mContext);
								empty.setText(mContext.getResources()
										.getText(R.string.no_guider_member)
										.toString());
								((ViewGroup) lvMember.getParent())
										.addView(empty);
								lvMember.setEmptyView(empty);
							} else {
								memberAdapter.notifyDataSetChanged();
							}
						}
					}
				});
	}

	@Override
	public void onRefresh() {
		// Reset order: go back to page 1, re-enable the load-more that a last-page response may
		// have disabled, and clear the shared list so the response refills it from scratch.
		currentPage = 1;
		lvMember.setPullLoadEnable(true);
		memberList.clear();
		getMemberList();
		// The refresh and load-more indicators are stopped as soon as the request is issued, not
		// in the response callback.
		onLoad();
	}

	@Override
	public void onLoadMore() {
		currentPage++;
		getMemberList();
		onLoad();
	}

	private void onLoad() {
		Log.d("tag", "onLoad lvMember " + lvMember);
		if (lvMember != null) {
			lvMember.stopRefresh();
			lvMember.stopLoadMore();
			lvMember.setRefreshTime(getResources().getString(
					R.string.xlistview_refresh_time_just_now));
			dropDownMenu.requestLayout();
		}
	}

	/**
	 * Any matching broadcast reloads the list from page 1 with the current filter and keyword.
	 */
	private BroadcastReceiver receiverMember = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			onRefresh();
		}
	};

	private void registerMember() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction("action.receiver.guider.member.updated");
		mContext.registerReceiver(receiverMember, intentFilter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with registerMember in onCreate, which registers on this same activity context.
		mContext.unregisterReceiver(receiverMember);
	}

	/**
	 * Sizes the anchor view to the drop-down menu's tab layout.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs each time the window gains focus, resizing the anchor again to the menu's current
		// tab layout width and height.
		if (hasFocus) {
			View anchor = this.findViewById(R.id.anchor);

			anchor.setLayoutParams(new RelativeLayout.LayoutParams(this.dropDownMenu
					.getTAG_LAYOUT_WIDTH(),
					this.dropDownMenu.getTAG_LAYOUT_HEIGHT()));
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open drop-down; only a press made while the menu is closed leaves
		// the activity.
		if (dropDownMenu.isShowing()) {
			dropDownMenu.closeMenu();
		} else {
			super.onBackPressed();
		}
	}
}
