/*
 * Pages through the user's tickets in a pull-to-refresh list, ten per request, and opens
 * MyTicketDetailActivity for a tapped row. onRefresh resets to page 1 and clears the list,
 * onLoadMore advances currentPage; both call getMyTicketList, whose callback appends to or
 * replaces ticketList depending on isLoadMore. A refresh also runs when the detail screen
 * broadcasts a ticket update, and in onResume when the shared ConstantUtils.ifRefresh flag is set.
 * The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.zalnetec.coupe.company.app.activity.homepage.ticket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.BaseActivity;
import com.zalnetec.coupe.company.app.adapter.MyTicketListAdapter;
import com.zalnetec.coupe.company.app.model.Ticket;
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

public class MyTicketListActivity extends BaseActivity implements PullUpDownListView.IListViewListener {

    private Context mContext;

    private PullUpDownListView lvMyTicketList;

    private MyTicketListAdapter myTicketListAdapter;

    /**
     * Starts as the list handed to the adapter; a refresh reply swaps in a new object, so the
     * adapter only sees it after update().
     */
    private List<Ticket> ticketList = new ArrayList<>();

    /**
     * One-based page number sent to the server; onRefresh sets it to 1 and onLoadMore increments
     * it before each request.
     */
    private int currentPage = 1;

    /**
     * Chooses append (true) or replace (false) in the reply callback; only onRefresh sets it back
     * to false.
     */
    private boolean isLoadMore = false;

    /**
     * Registered without a handler, so onReceive runs on the main thread and can safely touch the
     * list view through onRefresh.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //刷新我的门票列表
            onRefresh();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.my_ticket_list_activity);
        mContext = this;

        setupTitleView();
        initWidget();
        registerMyTicket();
    }

    private void setupTitleView() {

        TitleView titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setLeftBtnImage(R.mipmap.back);
        titleView.setLeftText(getResources().getString(R.string.my_ticket));

        titleView.setLeftLayoutOnClicker(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initWidget() {

        lvMyTicketList = (PullUpDownListView) findViewById(R.id.lv_myTicketList);

        lvMyTicketList.setPullLoadEnable(true);
        lvMyTicketList.setPullRefreshEnable(true);
        lvMyTicketList.setListViewListener(this);

        lvMyTicketList.startPullRefresh();

        myTicketListAdapter = new MyTicketListAdapter(mContext, ticketList);
        lvMyTicketList.setAdapter(myTicketListAdapter);

        lvMyTicketList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, MyTicketDetailActivity.class);
                // List positions are one ahead of ticketList indices: tapping position 3 opens
                // ticketList.get(2).
                intent.putExtra("ticket", ticketList.get(position - 1));
                startActivity(intent);
            }
        });
    }

    private void getMyTicketList() {

        PostRequest request = new PostRequest(mContext);
        BaseRequest baseRequest = new BaseRequest();
        // Page size is fixed at 10; for page 2 and token "abc" the path is
        // "/api_v12-ticket-myTicket-pagesize-10-currentPage-2?token=abc".
        String url = String.format(
                "/api_v12-ticket-myTicket-pagesize-%s-currentPage-%s?token=%s",
                10, currentPage, ConstantUtils.token);
        request.setParams(url, baseRequest);
        request.setResponseCallBack(new CallBack<String, BaseResponse>() {
            @Override
            public void execute(String s, BaseResponse jsonObject) {
                // A page value of -1 in the reply turns off pull-to-load; it stays off until
                // onRefresh enables it again.
                if (jsonObject.getCurrentPage() == -1) {
                    lvMyTicketList.setPullLoadEnable(false);
                }

                if (isLoadMore) {
                    ticketList.addAll(BaseResponse.orEmpty(jsonObject.getMyTicketList()));
                } else {
                    // Replaces the list object the adapter was built with (an empty one when the
                    // reply has none); update() must be called for the adapter to see it, and the
                    // next refresh clears this new list.
                    ticketList = BaseResponse.orEmpty(jsonObject.getMyTicketList());
                }

                if (ticketList != null) {

                    // An empty combined list shows an EmptyView with the no-tickets text, added to
                    // the list's parent and set as its empty view; a non-empty one is handed to
                    // the adapter.
                    if (ticketList.size() == 0) {
                        EmptyView emptyView = new EmptyView(mContext);
                        emptyView.setText(mContext.getResources().getText(R.string.no_my_ticket).toString());
                        ((ViewGroup) lvMyTicketList.getParent()).addView(emptyView);
                        lvMyTicketList.setEmptyView(emptyView);
                    } else {
                        myTicketListAdapter.update(ticketList);
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The static flag is consumed here and reset, so each setting elsewhere causes one refresh
        // on the next resume.
        if (ConstantUtils.ifRefresh) {
            onRefresh();
            ConstantUtils.ifRefresh = false;
        }
    }

    @Override
    public void onRefresh() {

        isLoadMore = false;
        currentPage = 1;
        lvMyTicketList.setPullLoadEnable(true);
        // Clears whichever list object the field now holds, which on the first refresh is the
        // adapter's own list.
        ticketList.clear();

        getMyTicketList();

        // Runs as soon as getMyTicketList returns, not from the reply callback, so the pull
        // indicators stop without waiting for the data.
        onLoad();
    }

    @Override
    public void onLoadMore() {

        if (!isLoadMore) {
            isLoadMore = true;
        }

        // Each call asks for the next page; with pages of 10, the third load-more after a refresh
        // requests page 4.
        currentPage++;
        getMyTicketList();

        onLoad();
    }

    private void onLoad() {
        // Guards calls made before initWidget has assigned the list view.
        if (lvMyTicketList != null) {
            lvMyTicketList.stopRefresh();
            lvMyTicketList.stopLoadMore();
            lvMyTicketList.setRefreshTime(getResources().getString(R.string.xlistview_refresh_time_just_now));
        }
    }

    private void registerMyTicket() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.receiver.activity.my.ticket.updated");
        mContext.registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerMyTicket in onCreate so the receiver does not outlive the activity.
        mContext.unregisterReceiver(receiver);
    }
}
