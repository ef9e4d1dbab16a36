/*
 * Shows a paged list of grab-ticket offers in a pull-to-refresh list and opens a detail screen for
 * a tapped row. onRefresh and onLoadMore set currentPage and isLoadMore, then getTicketList posts
 * a request whose callback passes the response to setData. setData either replaces or extends
 * ticketList and hands it to the adapter. A refresh first shows the cached first-page response
 * under the key "ticket_list" while the network request runs. Once rows arrive, a Handler message
 * with what 1 calls the adapter's update once a second until onDestroy removes it.
 */
package com.zalnetec.coupe.company.app.activity.homepage.ticket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zalnetec.coupe.company.app.ASimpleCache.org.afinal.simplecache.ACache;
import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.BaseActivity;
import com.zalnetec.coupe.company.app.adapter.GrabTicketListAdapter;
import com.zalnetec.coupe.company.app.model.GrabTicket;
import com.zalnetec.coupe.company.app.model.request.BaseRequest;
import com.zalnetec.coupe.company.app.model.response.BaseResponse;
import com.zalnetec.coupe.company.app.network.PostRequest;
import com.zalnetec.coupe.company.app.utils.CallBack;
import com.zalnetec.coupe.company.app.utils.DeviceUtils;
import com.zalnetec.coupe.company.app.view.EmptyView;
import com.zalnetec.coupe.company.app.view.PullUpDownListView;
import com.zalnetec.coupe.company.app.view.TitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 抢票
 */
public class GrabTicketActivity extends BaseActivity implements PullUpDownListView.IListViewListener{
	private Context mContext;
	private PullUpDownListView lvGrabTicketList;
	private GrabTicketListAdapter ticketListAdapter;
	/**
	 * Shared by the item-click listener, setData and the Handler; setData may swap in a new list
	 * object, so each of them reads the field at the moment it runs.
	 */
	private List<GrabTicket> ticketList = new ArrayList<GrabTicket>();

	/**
	 * Page number sent to the server: 1 after a refresh, incremented by each load-more.
	 */
	private int currentPage = 1;
	/**
	 * True from the first load-more until the next refresh; decides whether setData appends or
	 * replaces and whether the response is cached.
	 */
	private boolean isLoadMore = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grab_ticket_activity);
		mContext = this;
		setupTitleView();
		initWidget();
	}

	private void setupTitleView() {
		TitleView titleView = (TitleView) findViewById(R.id.title_view);
		titleView.setLeftBtnImage(R.mipmap.back);
		titleView.setLeftText(getResources().getString(R.string.ticket));
		titleView.setRightBtn(getResources().getString(R.string.my_ticket));
		titleView.setLeftLayoutOnClicker(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleView.setRightBtnOnClicker(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, MyTicketListActivity.class);
				startActivity(intent);
			}
		});
	}

	private void initWidget(){
		lvGrabTicketList = (PullUpDownListView) findViewById(R.id.lv_grabTicketList);

		lvGrabTicketList.setPullLoadEnable(true);
		lvGrabTicketList.setPullRefreshEnable(true);
		lvGrabTicketList.setListViewListener(this);
		lvGrabTicketList.startPullRefresh();

		ticketListAdapter = new GrabTicketListAdapter(mContext, ticketList);
		lvGrabTicketList.setAdapter(ticketListAdapter);

		lvGrabTicketList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mContext, GrabTicketDetailActivity.class);
				// the list's header row takes position 0
				intent.putExtra("grabTicket", ticketList.get(position-1));
				startActivity(intent);
			}
		});
	}

	@Override
	public void onRefresh() {
		isLoadMore = false;
		currentPage = 1;
		lvGrabTicketList.setPullLoadEnable(true);
		if(ticketList != null){
			ticketList.clear();
		}
		// Shows the last cached first-page response at once, before the network reply; isLoadMore
		// is already false here, so setData replaces the list.
		BaseResponse baseResponse = (BaseResponse) ACache.get(mContext).getAsObject("ticket_list");
		if(baseResponse != null) {
			setData(baseResponse);
		}
		getTicketList();

		// Stops both indicators right after the request is issued, not when the reply arrives.
		onLoad();
	}

	@Override
	public void onLoadMore() {
		if (!isLoadMore) {
			isLoadMore = true;
		}
		// Example: after a refresh currentPage is 1, so the first load-more requests page 2 and
		// appends its rows.
		currentPage++;
		getTicketList();

		onLoad();
	}

	private void onLoad() {
		if(lvGrabTicketList != null) {
			lvGrabTicketList.stopRefresh();
			lvGrabTicketList.stopLoadMore();
			lvGrabTicketList.setRefreshTime(getResources().getString(R.string.xlistview_refresh_time_just_now));
		}
	}



	private void getTicketList() {
		if (DeviceUtils.ifAvailable(mContext)) {
			PostRequest request = new PostRequest(mContext);
			BaseRequest baseRequest = new BaseRequest();
			// Page size is fixed at 10; for page 2 the path becomes
			// /api_v12-ticket-queryTicket-pagesize-10-currentPage-2.
			String url = String.format("/api_v12-ticket-queryTicket-pagesize-%s-currentPage-%s", 10, currentPage);
			request.setParams(url, baseRequest);
			request.setResponseCallBack(new CallBack<String, BaseResponse>() {
				@Override
				public void execute(String s, BaseResponse baseResponse) {
					// Only replies that are not load-more are cached, so the cache holds a first
					// page, which is what onRefresh reads back.
					if (!isLoadMore) ACache.get(mContext).put("ticket_list", baseResponse);
					setData(baseResponse);
				}
			});
		}
	}

	private void setData(BaseResponse baseResponse) {
		// A currentPage of -1 in the reply turns off pull-to-load-more; onRefresh turns it on
		// again.
		if(baseResponse.getCurrentPage() == -1){
			lvGrabTicketList.setPullLoadEnable(false);
		}
		if (isLoadMore) {
			ticketList.addAll(BaseResponse.orEmpty(baseResponse.getGrabTicketList()));
		} else {
			// orEmpty keeps ticketList non-null when the reply has no list, so the size check
			// below sees 0 and shows the empty view.
			ticketList = BaseResponse.orEmpty(baseResponse.getGrabTicketList());
		}
		if (ticketList != null) {
			if (ticketList.size() == 0) {
				EmptyView emptyView = new EmptyView(mContext);
				emptyView.setText(mContext.getResources().getText(R.string.no_ticket).toString());
				((ViewGroup) lvGrabTicketList.getParent()).addView(emptyView);
				lvGrabTicketList.setEmptyView(emptyView);
			} else {
				if (ticketListAdapter == null){
					ticketListAdapter = new GrabTicketListAdapter(mContext, ticketList);
					lvGrabTicketList.setAdapter(ticketListAdapter);
				} else {
					ticketListAdapter.update(ticketList);
				}
				ticketListAdapter.start();
				// Starts the once-a-second update cycle run by the handler below.
				handler.sendEmptyMessageDelayed(1, 1000);
			}
		}
	}

	// refreshes the list every second
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
				case 1:
					// Reschedules itself before updating, so the cycle continues until messages
					// with what 1 are removed.
					handler.sendEmptyMessageDelayed(1, 1000);
					ticketListAdapter.update(ticketList);
					break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes pending what-1 messages so the update cycle stops with the activity.
		handler.removeMessages(1);
	}
}
