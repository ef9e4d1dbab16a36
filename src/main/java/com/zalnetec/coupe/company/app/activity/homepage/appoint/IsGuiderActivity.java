/*
 * Shows the user's crowd-funding entries from the server in a pull-to-refresh list, and opens
 * IsGuiderMemberActivity for a tapped entry. initWidget allows pull-down refresh only, then starts
 * a refresh. onRefresh clears the old results and posts the token-bearing request. The callback
 * either shows an EmptyView or hands the new list to the adapter. Item clicks read from the
 * isGuiderList field, which each response replaces.
 */
package com.zalnetec.coupe.company.app.activity.homepage.appoint;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.BaseActivity;
import com.zalnetec.coupe.company.app.adapter.MyAppointWaitSignUpAdapter;
import com.zalnetec.coupe.company.app.model.MyAppoint;
import com.zalnetec.coupe.company.app.model.request.BaseRequest;
import com.zalnetec.coupe.company.app.model.response.BaseResponse;
import com.zalnetec.coupe.company.app.network.PostRequest;
import com.zalnetec.coupe.company.app.utils.CallBack;
import com.zalnetec.coupe.company.app.utils.ConstantUtils;
import com.zalnetec.coupe.company.app.view.EmptyView;
import com.zalnetec.coupe.company.app.view.PullUpDownListView;
import com.zalnetec.coupe.company.app.view.TitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 科导报名列表
 */
public class IsGuiderActivity extends BaseActivity implements PullUpDownListView.IListViewListener {

	private Context mContext;
	private PullUpDownListView lvIsGuiderList;
	private MyAppointWaitSignUpAdapter waitSignUpAdapter;
	/**
	 * Replaced wholesale by each response, so clicks and onRefresh work on whichever list arrived
	 * last.
	 */
	private List<MyAppoint> isGuiderList = new ArrayList<MyAppoint>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.is_guider_activity);
		mContext = this;
		setupTitleView();
		initWidget();
	}

	private void setupTitleView() {
		TitleView titleView = (TitleView) this.findViewById(R.id.title_view);
		titleView.setLeftBtnImage(R.mipmap.back);
		titleView.setLeftText(this.getResources().getString(R.string.my_crowd));
		titleView.setLeftLayoutOnClicker(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IsGuiderActivity.this.finish();
			}
		});
		titleView.setRightBtnOnClicker(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 Intent intent = new Intent(mContext, MyAppointFragmentActivity.class);
                 startActivity(intent);
			}
		});
	}

	private void initWidget() {
		lvIsGuiderList = (PullUpDownListView) findViewById(R.id.lv_isGuiderList);
		// Pull-up loading is off, and onLoadMore only resets the indicator.
		lvIsGuiderList.setPullLoadEnable(false);
		lvIsGuiderList.setPullRefreshEnable(true);
		lvIsGuiderList.setListViewListener(this);
		lvIsGuiderList.startPullRefresh();
		lvIsGuiderList.setFocusable(false);
		// The adapter is built around the initial empty list; later data reaches it through
		// update.
		waitSignUpAdapter = new MyAppointWaitSignUpAdapter(mContext, isGuiderList, 2);
        lvIsGuiderList.setAdapter(waitSignUpAdapter);

		lvIsGuiderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				 Intent intent = new Intent(mContext, IsGuiderMemberActivity.class);
				 // The position is shifted by one before indexing, so a tap at position 1 reads
				 // element 0.
				 intent.putExtra("crowd_funding", isGuiderList.get(position - 1));
		         startActivity(intent);
			}
		});
	}

	private void getGuiderList() {
    PostRequest request = new PostRequest(mContext);
    BaseRequest baseRequest = new BaseRequest();
    // The token goes in the query string; a null token is formatted as the text "null".
    String url = String.format("/api_v12-crowd-kedaoList?token=%s", ConstantUtils.token);
    request.setParams(url, baseRequest);
    request.setResponseCallBack(new CallBack<String, BaseResponse>() {
      @Override
        public void execute(String key, BaseResponse jsonObject) {
    	  isGuiderList = jsonObject.getGuiderList();
  		   // A null list leaves the screen as it was.
  		   if(isGuiderList !=null){
  				if(isGuiderList.size() == 0){
  					EmptyView emptyView = new EmptyView(mContext);
  		            emptyView.setText(mContext.getResources().getText(R.string.no_appoint).toString());
  		            ((ViewGroup)lvIsGuiderList.getParent()).addView(emptyView);
  		            lvIsGuiderList.setEmptyView(emptyView);
  				}else {
  					waitSignUpAdapter.update(isGuiderList);
  				}
  		   }
      }
    });
  }

	@Override
	public void onRefresh() {
		if (isGuiderList != null) {
			// Drops the previous results before the new request; the null check covers a response
			// that carried no list.
			isGuiderList.clear();
		}
		getGuiderList();
		// Runs right after the request is posted rather than in the callback, so the refresh
		// indicator stops before the data arrives.
		onLoad();
	}

	@Override
	public void onLoadMore() {

		onLoad();
	}

	/**
	 * Stops both the refresh and load-more indicators and sets the refresh-time label to the "just
	 * now" string.
	 */
	private void onLoad() {
		if (lvIsGuiderList != null) {
			lvIsGuiderList.stopRefresh();
			lvIsGuiderList.stopLoadMore();
			lvIsGuiderList.setRefreshTime(this.getResources().getString(R.string.xlistview_refresh_time_just_now));
		}
	}
}
