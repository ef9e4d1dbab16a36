/*
 * Lists the user's messages in a pull-to-refresh, pull-to-load-more list, ten per page. onRefresh
 * restarts at page 1 and onLoadMore moves to the next page. Both call getMsgList, whose response
 * replaces or extends messageList depending on isLoadMore. Leaving through the title back button
 * sends the unread-updated broadcast so MineFragment re-reads its dot.
 */
package com.zalnetec.coupe.company.app.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.BaseActivity;
import com.zalnetec.coupe.company.app.adapter.MessageAdapter;
import com.zalnetec.coupe.company.app.model.Message;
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

//我的消息列表
public class MyMessageListActivity extends BaseActivity implements PullUpDownListView.IListViewListener {
    private Context mContext;
    private PullUpDownListView lvMessageList;
    private MessageAdapter messageAdapter;
    private List<Message> messageList = new ArrayList<>();
    /**
     * One-based page number written into the request URL.
     */
    private int currentPage = 1;
    /**
     * Chooses append or replace in the response callback; onLoadMore sets it to true and onRefresh
     * sets it back to false.
     */
    private boolean isLoadMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_message_list_activity);
        mContext = this;
        setupTitleView();
        initWidget();
    }

    // 设置titleview
    private void setupTitleView() {
        TitleView titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setLeftBtnImage(R.mipmap.back);
        titleView.setLeftText(getResources().getString(R.string.my_message));
        titleView.setLeftLayoutOnClicker(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tells receivers such as MineFragment to re-read "if_unread"; only this title
                // button sends it, not the system back key.
                Intent intent = new Intent("action.receiver.message.unread.updated");
                context.sendBroadcast(intent);
                finish();
            }
        });
    }

    private void initWidget() {
        lvMessageList = (PullUpDownListView) findViewById(R.id.lv_myMessageList);
        lvMessageList.setPullLoadEnable(true);
        lvMessageList.setPullRefreshEnable(true);
        lvMessageList.setListViewListener(this);
        lvMessageList.startPullRefresh();
        messageAdapter = new MessageAdapter(mContext, messageList);
        lvMessageList.setAdapter(messageAdapter);
        lvMessageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    private void getMsgList() {
        PostRequest request = new PostRequest(mContext);
        BaseRequest baseRequest = new BaseRequest();
        // Page size is fixed at 10; for example, currentPage 3 gives
        // ".../api_v12-index-userMessage-pagesize-10-currentPage-3?token=..." with the current
        // token.
        String url = String.format("/api_v12-index-userMessage-pagesize-%s-currentPage-%s?token=%s", 10, currentPage, ConstantUtils.token);
        request.setParams(url, baseRequest);
        request.setResponseCallBack(new CallBack<String, BaseResponse>() {
            @Override
            public void execute(String s, BaseResponse jsonObject) {
                // A currentPage of -1 in the response disables pull-up loading until onRefresh
                // turns it back on.
                if (jsonObject.getCurrentPage() == -1) {
                    lvMessageList.setPullLoadEnable(false);
                }
                if (isLoadMore) {
                    messageList.addAll(BaseResponse.orEmpty(jsonObject.getMsgList()));
                } else {
                    // A refresh replaces the list reference itself, and messageAdapter.update
                    // passes the new list to the adapter.
                    messageList = BaseResponse.orEmpty(jsonObject.getMsgList());
                }
                if (messageList != null) {
                    // An empty result adds an EmptyView to the list's parent and sets it as the
                    // list's empty view.
                    if (messageList.size() == 0) {
                        EmptyView emptyView = new EmptyView(mContext);
                        emptyView.setText(mContext.getResources().getText(R.string.no_my_message).toString());
                        ((ViewGroup) lvMessageList.getParent()).addView(emptyView);
                        lvMessageList.setEmptyView(emptyView);
                    } else {
                        messageAdapter.update(messageList);
                    }
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Resets to page 1 in replace mode, re-enables pull-up loading and empties the list before
        // asking again.
        isLoadMore = false;
        currentPage = 1;
        lvMessageList.setPullLoadEnable(true);
        messageList.clear();
        getMsgList();
        // onLoad runs right after getMsgList returns, not from the response callback, so the
        // refresh indicator stops without waiting for data.
        onLoad();
    }

    @Override
    public void onLoadMore() {
        if (!isLoadMore) {
            isLoadMore = true;
        }
        // For example, after a refresh loads page 1, the first pull-up requests page 2 and appends
        // it.
        currentPage++;
        getMsgList();
        onLoad();
    }

    private void onLoad() {
        if (lvMessageList != null) {
            lvMessageList.stopRefresh();
            lvMessageList.stopLoadMore();
            lvMessageList.setRefreshTime(getResources().getString(R.string.xlistview_refresh_time_just_now));
        }
    }

}
