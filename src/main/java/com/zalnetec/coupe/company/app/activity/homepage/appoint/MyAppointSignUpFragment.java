/*
 * Shows a paged, pull-to-refresh list of signed-up appointments that are loaded from the server
 * ten per request. onActivityCreated sets up the list view with this fragment as its refresh and
 * load-more listener and registers a broadcast receiver. onRefresh and onLoadMore both go through
 * getSignUpList, and they share currentPage and isLoadMore to choose the page and whether results
 * are appended. The response callback stores the list in appointList, then either hands it to the
 * adapter or shows an empty view. The receiver reloads the list on its update action and is
 * unregistered in onDestroy.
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
import com.zalnetec.coupe.company.app.adapter.MyAppointWaitSignUpAdapter;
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

public class MyAppointSignUpFragment extends Fragment implements PullUpDownListView.IListViewListener {

    /**
     * Kept between onCreateView calls so the layout is inflated once and returned again
     * afterwards.
     */
    private View view;
    private Context mContext;
    private PullUpDownListView lvSignUpList;
    private MyAppointWaitSignUpAdapter waitSignUpAdapter;
    /**
     * Adapter data. It is cleared on refresh, and each response replaces or extends it.
     */
    private List<MyAppoint> appointList = new ArrayList<MyAppoint>();
    /**
     * Page requested next, starting at 1. Refresh resets it and load-more increments it first.
     */
    private int currentPage = 1;
    /**
     * Set by load-more and cleared by refresh. It chooses between append and replace in the
     * response callback.
     */
    private boolean isLoadMore = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(view == null){
            view = inflater.inflate(R.layout.signup_fragment, container, false);
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The saved flag is always written as true, so a restored instance with it starts hidden.
        if (savedInstanceState != null && savedInstanceState.getBoolean("isHidden")) {
            getFragmentManager().beginTransaction().hide(this).commit();
        }
        // Needed before setupListview and registerList, which use mContext.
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
        lvSignUpList = (PullUpDownListView)getView().findViewById(R.id.lv_signUpList);
        lvSignUpList.setPullLoadEnable(true);
        lvSignUpList.setPullRefreshEnable(true);
        lvSignUpList.setListViewListener(this);
        lvSignUpList.startPullRefresh();
        // Passes 1 as the adapter's third argument, where the waiting tab passes 0 to the same
        // adapter class.
        waitSignUpAdapter = new MyAppointWaitSignUpAdapter(mContext, appointList, 1);//状态标识
        lvSignUpList.setAdapter(waitSignUpAdapter);
    }

    //获取约会信息列表
    private void getSignUpList() {
        PostRequest request = new PostRequest(mContext);
        BaseRequest baseRequest = new BaseRequest();
        // Ten items per page. For example, the second load-more after a refresh sends currentPage
        // 3.
        String url = String.format("/api_v12-index-alreadyActivity-pagesize-%s-currentPage-%s?token=%s", 10, currentPage, ConstantUtils.token);
        request.setParams(url, baseRequest);
        request.setResponseCallBack(new CallBack<String, BaseResponse>() {
            @Override
            public void execute(String s, BaseResponse jsonObject) {
                // A page of -1 stops pull-to-load until the next refresh enables it again.
                if (jsonObject.getCurrentPage() == -1){
                    lvSignUpList.setPullLoadEnable(false);
                }
                if (isLoadMore) {
                    appointList.addAll(BaseResponse.orEmpty(jsonObject.getSignUpList()));
                } else {
                    // Reassigns the field, and update below gives the adapter this new list.
                    appointList = BaseResponse.orEmpty(jsonObject.getSignUpList());
                }
                if (appointList != null) {
                    // With no items, an EmptyView with the no-sign text is added beside the list
                    // and set as its empty view.
                    if (appointList.size() == 0){
                        EmptyView emptyView = new EmptyView(mContext);
                        emptyView.setText(mContext.getResources().getText(R.string.no_sign).toString());
                        ((ViewGroup)lvSignUpList.getParent()).addView(emptyView);
                        lvSignUpList.setEmptyView(emptyView);
                    } else {
                        waitSignUpAdapter.update(appointList);
                    }
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        isLoadMore = false;
        currentPage = 1;
        // Undoes any earlier -1 response that turned load-more off.
        lvSignUpList.setPullLoadEnable(true);
        appointList.clear();
        getSignUpList();
        // Runs straight after the request is issued, so the indicators stop without waiting for
        // the reply.
        onLoad();
    }

    @Override
    public void onLoadMore() {
        if (!isLoadMore) {
            isLoadMore = true;
        }
        // Always advances the page, so each pull-up asks for the next ten items.
        currentPage ++;
        getSignUpList();
        onLoad();
    }

    private void onLoad() {
        if (lvSignUpList != null) {
            lvSignUpList.stopRefresh();
            lvSignUpList.stopLoadMore();
            lvSignUpList.setRefreshTime(getResources().getString(R.string.xlistview_refresh_time_just_now));
        }
    }

    private void registerList() {
        IntentFilter filter = new IntentFilter();
        // Broadcasting this action makes the receiver reload page 1.
        filter.addAction("action.receiver.my.appoint.sign.updated");
        mContext.registerReceiver(receiver, filter);
    }

    /**
     * Created with the fragment, so it exists for both registerList and onDestroy.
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
        // Must use the same context as registerReceiver, which is the activity stored in
        // onActivityCreated.
        mContext.unregisterReceiver(receiver);
    }
}
