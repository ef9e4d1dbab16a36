/*
 * Shows a paged, pull-to-refresh list of waiting appointments, and tapping a row opens its detail
 * screen. Its server response also carries a guider flag, which is passed on through
 * isGuiderCallBack. onActivityCreated sets up the list, adapter and click handler and registers a
 * broadcast receiver. onRefresh and onLoadMore share currentPage and isLoadMore and both call
 * getWaitingList, whose callback replaces or appends appointList and updates the adapter. A
 * refresh also runs on resume when the shared ConstantUtils.ifRefresh flag is set, or when the
 * update broadcast arrives. setIsGuiderCallBack must be called before the first response, because
 * the callback is used without a null check.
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
import android.widget.AdapterView;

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

public class MyAppointWaitFragment extends Fragment implements PullUpDownListView.IListViewListener {

    /**
     * Inflated once and reused on later onCreateView calls.
     */
    private View view;
    private Context mContext;
    private PullUpDownListView lvWaitList;
    private MyAppointWaitSignUpAdapter waitSignUpAdapter;
    /**
     * Rows shown by the adapter and read by the click handler by position.
     */
    private List<MyAppoint> appointList = new ArrayList<MyAppoint>();
    /**
     * Requested page. It is 1 after refresh and one higher after each load-more.
     */
    private int currentPage = 1;
    /**
     * True after a load-more, so responses are appended until the next refresh.
     */
    private boolean isLoadMore = false;
    /**
     * Receives the guider flag from every response. The activity sets it to update its title bar.
     */
    private CallBack<String, Integer> isGuiderCallBack;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(view == null){
            view = inflater.inflate(R.layout.wait_fragment, container, false);
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onSaveInstanceState always stores true, so a restored instance with the key hides
        // itself.
        if (savedInstanceState != null && savedInstanceState.getBoolean("isHidden")) {
            getFragmentManager().beginTransaction().hide(this).commit();
        }
        // Must be set before setupListview and registerList use it.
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
        lvWaitList = (PullUpDownListView)getView().findViewById(R.id.lv_waitList);
        lvWaitList.setPullLoadEnable(true);
        lvWaitList.setPullRefreshEnable(true);
        lvWaitList.setListViewListener(this);
        lvWaitList.startPullRefresh();
        // Passes 0 as the adapter's third argument, where the signed-up tab passes 1.
        waitSignUpAdapter = new MyAppointWaitSignUpAdapter(mContext, appointList, 0);//状态标识
        lvWaitList.setAdapter(waitSignUpAdapter);
        lvWaitList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 需要减去头部
                Intent intent = new Intent(mContext, MyAppointDetailActivity.class);
                // Tapping the first row below the header gives position 1, which maps to
                // appointList index 0. That item is passed as the "myAppoint" extra.
                intent.putExtra("myAppoint", appointList.get(position - 1));
                startActivity(intent);
            }
        });
    }

    //获取待约会信息列表
    private void getWaitingList() {
        PostRequest request = new PostRequest(mContext);
        BaseRequest baseRequest = new BaseRequest();
        // Fixed page size of 10, together with the current page and the shared token.
        String url = String.format("/api_v12-index-waitActivity-pagesize-%s-currentPage-%s?token=%s", 10, currentPage, ConstantUtils.token);
        request.setParams(url, baseRequest);
        request.setResponseCallBack(new CallBack<String, BaseResponse>() {
            @Override
            public void execute(String s, BaseResponse jsonObject) {
                // A page of -1 turns off load-more until the next refresh.
                if (jsonObject.getCurrentPage() == -1){
                    lvWaitList.setPullLoadEnable(false);
                }
                // Runs on every response, before the list is handled, so the title bar follows the
                // latest flag.
                isGuiderCallBack.execute("is_guider", jsonObject.getIsGuider());
                if (isLoadMore) {
                    appointList.addAll(BaseResponse.orEmpty(jsonObject.getWaitingList()));
                } else {
                    // Replaces the field with the new list, and update below hands it to the
                    // adapter.
                    appointList = BaseResponse.orEmpty(jsonObject.getWaitingList());
                }
                if (appointList != null) {
                    // An empty result shows an EmptyView with the no-waiting text. Otherwise the
                    // adapter gets the list.
                    if (appointList.size() == 0){
                        EmptyView emptyView = new EmptyView(mContext);
                        emptyView.setText(mContext.getResources().getText(R.string.no_waiting).toString());
                        ((ViewGroup)lvWaitList.getParent()).addView(emptyView);
                        lvWaitList.setEmptyView(emptyView);
                    } else {
                        waitSignUpAdapter.update(appointList);
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // A static flag shared across the app. Clearing it after the refresh means later resumes
        // do not reload again.
        if (ConstantUtils.ifRefresh) {
            onRefresh();
            ConstantUtils.ifRefresh = false;
        }
    }

    @Override
    public void onRefresh() {
        isLoadMore = false;
        currentPage = 1;
        // Re-enables load-more that a -1 response may have turned off.
        lvWaitList.setPullLoadEnable(true);
        appointList.clear();
        getWaitingList();
        // Stops the pull indicators right after the request is sent, without waiting for its
        // result.
        onLoad();
    }

    @Override
    public void onLoadMore() {
        if (!isLoadMore) {
            isLoadMore = true;
        }
        // For example, the first load-more after a refresh requests page 2.
        currentPage ++;
        getWaitingList();
        onLoad();
    }

    private void onLoad() {
        if (lvWaitList != null) {
            lvWaitList.stopRefresh();
            lvWaitList.stopLoadMore();
            lvWaitList.setRefreshTime(getResources().getString(R.string.xlistview_refresh_time_just_now));
        }
    }

    private void registerList() {
        IntentFilter filter = new IntentFilter();
        // A broadcast with this action reloads the list from page 1.
        filter.addAction("action.receiver.my.appoint.wait.updated");
        mContext.registerReceiver(receiver, filter);
    }

    /**
     * Created with the fragment, so registerList and onDestroy use the same instance.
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
        // Unregisters from the activity context stored in onActivityCreated, the same one used to
        // register.
        mContext.unregisterReceiver(receiver);
    }

    public void setIsGuiderCallBack(CallBack<String, Integer> isGuiderCallBack) {
        this.isGuiderCallBack = isGuiderCallBack;
    }
}
