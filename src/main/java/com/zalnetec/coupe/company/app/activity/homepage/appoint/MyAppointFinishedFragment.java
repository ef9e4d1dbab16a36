/*
 * Shows a paged, pull-to-refresh list of finished appointments that are fetched from the server
 * ten at a time. onActivityCreated wires the list view to this fragment as its listener, binds the
 * adapter and registers a broadcast receiver. onRefresh and onLoadMore set the shared currentPage
 * and isLoadMore fields and then call getFinishList. Its response callback either replaces or
 * extends appointList and passes it to the adapter. A matching broadcast triggers a full refresh,
 * and the receiver is unregistered in onDestroy.
 */
package com.zalnetec.coupe.company.app.activity.homepage.appoint;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.adapter.MyAppointFinishAdapter;
import com.zalnetec.coupe.company.app.model.MyAppoint;
import com.zalnetec.coupe.company.app.model.request.BaseRequest;
import com.zalnetec.coupe.company.app.model.response.BaseResponse;
import com.zalnetec.coupe.company.app.network.PostRequest;
import com.zalnetec.coupe.company.app.utils.CallBack;
import com.zalnetec.coupe.company.app.utils.ConstantUtils;
import com.zalnetec.coupe.company.app.view.EmptyView;
import com.zalnetec.coupe.company.app.view.PullUpDownListView;

import java.util.ArrayList;
import java.util.List;

public class MyAppointFinishedFragment extends Fragment implements PullUpDownListView.IListViewListener {

    /**
     * Cached across onCreateView calls so the layout is inflated once per fragment instance and
     * then reused.
     */
    private View view;
    private Context mContext;
    private PullUpDownListView lvFinishList;
    private MyAppointFinishAdapter finishAdapter;
    /**
     * Backing data for the adapter. It starts empty, is cleared on refresh, and is replaced or
     * extended by each server response.
     */
    private List<MyAppoint> appointList = new ArrayList<MyAppoint>();
    /**
     * One-based page number sent in the request. It is reset to 1 on refresh and incremented
     * before each load-more request.
     */
    private int currentPage = 1;
    /**
     * True after a load-more since the last refresh, which tells the response callback to append
     * instead of replace.
     */
    private boolean isLoadMore = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(view == null){
            view = inflater.inflate(R.layout.finished_fragment, container, false);
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onSaveInstanceState always writes true, so any restored state that carries the key makes
        // this fragment hide itself.
        if (savedInstanceState != null && savedInstanceState.getBoolean("isHidden")) {
            getFragmentManager().beginTransaction().hide(this).commit();
        }
        // mContext must be set first, because setupListview and registerList both use it.
        mContext = getActivity();
        setupListview();
        registerList();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isHidden", true);
    }

    private void setupListview() {
        lvFinishList = (PullUpDownListView)getView().findViewById(R.id.lv_finishList);
        lvFinishList.setPullLoadEnable(true);
        lvFinishList.setPullRefreshEnable(true);
        lvFinishList.setListViewListener(this);
        lvFinishList.startPullRefresh();
        // The adapter receives the list object that appointList refers to at this moment.
        finishAdapter = new MyAppointFinishAdapter(mContext, appointList);
        lvFinishList.setAdapter(finishAdapter);
    }

    //获取已完成的约
    private void getFinishList() {
        PostRequest request = new PostRequest(mContext);
        BaseRequest baseRequest = new BaseRequest();
        // Page size is fixed at 10. For example, currentPage 2 builds
        // "...-pagesize-10-currentPage-2?token=" followed by the shared ConstantUtils token.
        String url = String.format("/api_v12-index-endedActivity-pagesize-%s-currentPage-%s?token=%s", 10, currentPage, ConstantUtils.token);
        request.setParams(url, baseRequest);
        request.setResponseCallBack(new CallBack<String, BaseResponse>() {
            @Override
            public void execute(String s, BaseResponse jsonObject) {
                // A response page of -1 turns off pull-to-load until onRefresh turns it back on.
                if (jsonObject.getCurrentPage() == -1){
                    lvFinishList.setPullLoadEnable(false);
                }
                if (isLoadMore) {
                    appointList.addAll(BaseResponse.orEmpty(jsonObject.getFinishList()));
                } else {
                    // The field is reassigned here, so it can stop being the instance given to the
                    // adapter in setupListview. update below passes the new reference.
                    appointList = BaseResponse.orEmpty(jsonObject.getFinishList());
                }
                if (appointList != null) {
                    // An empty result adds an EmptyView to the list's parent and registers it as
                    // the list's empty view. Otherwise the adapter is updated.
                    if (appointList.size() == 0){
                        EmptyView emptyView = new EmptyView(mContext);
                        emptyView.setText(mContext.getResources().getText(R.string.no_finish).toString());
                        ((ViewGroup)lvFinishList.getParent()).addView(emptyView);
                        lvFinishList.setEmptyView(emptyView);
                    } else {
                        finishAdapter.update(appointList);
                    }
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        isLoadMore = false;
        currentPage = 1;
        // Turns load-more back on in case an earlier response reported page -1.
        lvFinishList.setPullLoadEnable(true);
        appointList.clear();
        getFinishList();
        // Called as soon as getFinishList returns, without waiting for the callback, so the pull
        // indicators stop at once.
        onLoad();
    }

    @Override
    public void onLoadMore() {
        if (!isLoadMore) {
            isLoadMore = true;
        }
        // After a refresh to page 1, the first load-more requests page 2 and the next one page 3.
        currentPage ++;
        getFinishList();
        onLoad();
    }

    private void onLoad() {
        if (lvFinishList != null) {
            lvFinishList.stopRefresh();
            lvFinishList.stopLoadMore();
            lvFinishList.setRefreshTime(getResources().getString(R.string.xlistview_refresh_time_just_now));
        }
    }

    private void registerList() {
        IntentFilter filter = new IntentFilter();
        // Any broadcast with this action reaches the receiver below and reloads the list from page
        // 1.
        filter.addAction("action.receiver.my.appoint.finish.updated");
        mContext.registerReceiver(receiver, filter);
    }

    /**
     * Built at construction so it already exists when registerList runs. The same instance must be
     * passed to unregisterReceiver.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context content, Intent intent) {
            onRefresh();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the same activity context that registerList used.
        mContext.unregisterReceiver(receiver);
    }
}
