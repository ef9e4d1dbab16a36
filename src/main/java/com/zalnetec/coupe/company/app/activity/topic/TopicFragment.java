/*
 * Shows a pull-to-refresh, pageable list of topics fetched from the server ten at a time, tracking
 * the next page in nextIid and caching the latest response for offline use. Refresh resets paging
 * and either fetches page zero or, without a network, replays the cached response. Load-more
 * fetches the next page, and setData appends to the list instead of replacing it. A broadcast with
 * the topic-updated action triggers the same refresh, and the receiver is registered in
 * onActivityCreated and unregistered in onDestroy. Tapping a topic opens a detail screen with it;
 * tapping the title bar opens AddThemeActivity.
 */
package com.zalnetec.coupe.company.app.activity.topic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zalnetec.coupe.company.app.ASimpleCache.org.afinal.simplecache.ACache;
import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.adapter.TopicListAdapter;
import com.zalnetec.coupe.company.app.model.Topic;
import com.zalnetec.coupe.company.app.model.request.BaseRequest;
import com.zalnetec.coupe.company.app.model.response.BaseResponse;
import com.zalnetec.coupe.company.app.network.PostRequest;
import com.zalnetec.coupe.company.app.utils.CallBack;
import com.zalnetec.coupe.company.app.utils.ConstantUtils;
import com.zalnetec.coupe.company.app.utils.DeviceUtils;
import com.zalnetec.coupe.company.app.view.EmptyView;
import com.zalnetec.coupe.company.app.view.PullUpDownListView;
import com.zalnetec.coupe.company.app.view.TitleView;

import java.util.ArrayList;
import java.util.List;

public class TopicFragment extends Fragment implements PullUpDownListView.IListViewListener {
    /**
     * 当前activity的上下文
     */
    private Context mContext;
    /**
     * 列表视图控件
     */
    private PullUpDownListView lvTopicList;
    private List<Topic> topicList = new ArrayList<Topic>();
    private TopicListAdapter topicListAdapter;
    /**
     * For example, a first load sends next_iid 0. If the response's NextIID is -1, pull-load is
     * switched off and nextIid becomes -1 until onRefresh resets it to 0.
     */
    private int nextIid = 0;//如果下一页数据为空则返回-1
    /**
     * When true, setData appends results; when false, it replaces topicList. onRefresh clears it
     * and onLoadMore sets it.
     */
    private boolean isLoadMore = false; // 用来标记是否正处于加载更多状态

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onRefresh();
        }
    };

    /**
     * 注册广播
     */
    private void registerSort() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.receiver.activity.topic.updated");
        mContext.registerReceiver(receiver, intentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.topic_fragment, container, false);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onSaveInstanceState always stores true, so on any restore the fragment is hidden again.
        if (savedInstanceState != null && savedInstanceState.getBoolean("isHidden")) {
            getFragmentManager().beginTransaction().hide(this).commit();
        }
        mContext = getActivity();
        registerSort();
        setupTitleView();
        initWidget();

    }

    private void setupTitleView() {
        TitleView titleView = (TitleView) getView().findViewById(R.id.title_view);
        titleView.setMiddleText(getResources().getString(R.string.circle));
        titleView.setRightBtnImage(R.mipmap.btn_add);
        // The listener is set on the whole title view, not only its right button, so a tap
        // anywhere on the bar opens AddThemeActivity.
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, AddThemeActivity.class));
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("isHidden", true);
    }

    /**
     * 初始化控件
     */
    private void initWidget() {
        lvTopicList = (PullUpDownListView) getActivity().findViewById(R.id.lv_topicList);
        lvTopicList.setPullLoadEnable(true);
        lvTopicList.setPullRefreshEnable(true);
        lvTopicList.setListViewListener(this);
        lvTopicList.startPullRefresh();

        topicListAdapter = new TopicListAdapter(mContext, topicList);
        lvTopicList.setAdapter(topicListAdapter);
        lvTopicList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, TopicDetailActivity.class);
                Bundle bundle = new Bundle();
                // position - 1 converts the list-view position to a topicList index, treating
                // position 0 as a non-topic row. The "bundle"/"topic" keys match what
                // TopicDetailsActivity.init reads.
                bundle.putSerializable("topic", topicList.get(position - 1));
                intent.putExtra("bundle", bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * 获取话题列表
     */
    public void getHttpTopicList() {
        PostRequest request = new PostRequest(mContext);
        BaseRequest baseRequest = new BaseRequest();
        // The page size is fixed at 10, and nextIid from the previous response selects the page.
        String url = String.format("/api-index-queryTopic-pagesize-%s-next_iid-%s?token=%s", 10, nextIid, ConstantUtils.token);
        request.setParams(url, baseRequest);
        request.setResponseCallBack(new CallBack<String, BaseResponse>() {
            @Override
            public void execute(String s, BaseResponse jsonObject) {
                // Each successful response overwrites the "topic_data" cache entry that onRefresh
                // reads when offline.
                ACache.get(mContext).put("topic_data", jsonObject);
                //初始化数据
                setData(jsonObject);
            }
        });
    }

    /**
     * 装载列表数据信息。
     */
    private void setData(BaseResponse jsonObject) {
        //判断服务器端没有更多数据的时候停止上拉
        if (jsonObject.getNextIID() == -1) {
            lvTopicList.setPullLoadEnable(false);
        }
        if (isLoadMore) {
            topicList.addAll(BaseResponse.orEmpty(jsonObject.getTopicList()));
        } else {
            // In replace mode topicList is pointed at the response's list, so the adapter is given
            // the new reference below through update.
            topicList = BaseResponse.orEmpty(jsonObject.getTopicList());
        }
        if (topicList != null) {
            // With no topics, an EmptyView is added to the list's parent and set as its empty
            // view. This runs on each empty result.
            if (topicList.size() == 0) {
                //如果是空数据,没有话题
                EmptyView emptyView = new EmptyView(mContext);
                emptyView.setText(mContext.getResources().getText(R.string.no_topic).toString());
                ((ViewGroup) lvTopicList.getParent()).addView(emptyView);
                lvTopicList.setEmptyView(emptyView);
            } else {
                topicListAdapter.update(topicList);
            }
        }
        // nextIid is updated after the list is handled, so the next request asks for the page
        // after this one.
        nextIid = jsonObject.getNextIID();
    }

    /**
     * refresh
     */

    @Override
    public void onRefresh() {
        isLoadMore = false;
        nextIid = 0;
        lvTopicList.setPullLoadEnable(true);
        // The list is cleared before the fetch; when offline with no cached response, it stays
        // empty.
        topicList.clear();
        if (!DeviceUtils.isNetWorkConnected(mContext)) {
            BaseResponse object = (BaseResponse) ACache.get(mContext).getAsObject("topic_data");
            //初始化数据
            if (null != object) {
                // A fresh adapter is bound around the cleared list before the cached response is
                // applied.
                topicListAdapter = new TopicListAdapter(mContext, topicList);
                lvTopicList.setAdapter(topicListAdapter);
                setData(object);
            }
        } else {
            getHttpTopicList();
        }
        // onLoad runs right after the request is set up, not inside the response callback.
        onLoad();
    }


    @Override
    public void onLoadMore() {
        // Switches setData into append mode. It stays on until the next onRefresh resets it.
        if (!isLoadMore) {
            isLoadMore = true;
        }
        getHttpTopicList();
        onLoad();
    }

    /**
     * 停止刷新
     */
    private void onLoad() {
        if (lvTopicList != null) {
            lvTopicList.stopRefresh();
            lvTopicList.stopLoadMore();
            lvTopicList.setRefreshTime(getResources().getString(R.string.xlistview_refresh_time_just_now));
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerSort in onActivityCreated. mContext is set there, so this relies on
        // that callback having run.
        mContext.unregisterReceiver(receiver);
    }


}
