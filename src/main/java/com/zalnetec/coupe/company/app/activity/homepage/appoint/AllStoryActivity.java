/*
 * Shows a paged, pull-to-refresh list of activity stories fetched ten at a time. A pull-down goes
 * through onRefresh, which resets to page 1 and clears the rows, and a pull-up goes through
 * onLoadMore, which advances the page. Both call getAllStoryList, whose callback either appends
 * the page or replaces the rows, then hands them to the adapter. The currentPage and isLoadMore
 * fields are shared by these paths and decide which page is requested and how it is merged.
 */
package com.zalnetec.coupe.company.app.activity.homepage.appoint;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.BaseActivity;
import com.zalnetec.coupe.company.app.adapter.StoryAdapter;
import com.zalnetec.coupe.company.app.model.Story;
import com.zalnetec.coupe.company.app.model.request.BaseRequest;
import com.zalnetec.coupe.company.app.model.response.BaseResponse;
import com.zalnetec.coupe.company.app.network.PostRequest;
import com.zalnetec.coupe.company.app.utils.CallBack;
import com.zalnetec.coupe.company.app.view.PullUpDownListView;
import com.zalnetec.coupe.company.app.view.TitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName AllStoryActivity
 * @Description 活动故事
 */
public class AllStoryActivity extends BaseActivity implements PullUpDownListView.IListViewListener {

    private Context mContext;
    private PullUpDownListView lvAllStory;//活动故事列表

    /**
     * Rows given to the adapter at creation; a non-append response replaces this reference, and
     * the adapter receives the new list through update.
     */
    private List<Story> storyList = new ArrayList<Story>();
    /**
     * Page number sent with each request: reset to 1 by onRefresh and raised by 1 on each pull-up.
     */
    private int currentPage = 1;
    /**
     * Chooses append (true) or replace (false) when a page arrives.
     */
    private boolean isLoadMore = false;

    private StoryAdapter storyAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.all_story_list_activity);
        mContext = this;

        //初始化标题栏
        setupTitleView();
        //初始化
        initWidget();
    }

    //设置标题栏布局
    private void setupTitleView() {
        TitleView titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setLeftBtnImage(R.mipmap.back);
        titleView.setLeftText(getResources().getString(R.string.story));
        titleView.setLeftLayoutOnClicker(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AllStoryActivity.this.finish();
            }
        });
    }

    //初始化
    private void initWidget() {
        lvAllStory = (PullUpDownListView) findViewById(R.id.lv_allStoryList);
        //显示上拉，下拉
        lvAllStory.setPullLoadEnable(true);
        lvAllStory.setPullRefreshEnable(true);
        lvAllStory.setListViewListener(this);

        lvAllStory.startPullRefresh();

        storyAdapter = new StoryAdapter(mContext, storyList ,2);
        lvAllStory.setAdapter(storyAdapter);
    }

    private void getAllStoryList() {
        PostRequest request = new PostRequest(mContext);
        BaseRequest baseRequest = new BaseRequest();
        // Page size is fixed at 10; page 3, for example, gives
        // "/api-index-queryStorys-pagesize-10-currentPage-3".
        String url = String.format("/api-index-queryStorys-pagesize-%s-currentPage-%s", 10, currentPage);
        request.setParams(url, baseRequest);
        request.setResponseCallBack(new CallBack<String, BaseResponse>() {
            @Override
            public void execute(String s, BaseResponse baseResponse) {
                // A page value of -1 turns off pull-up loading; onRefresh turns it back on.
                if (baseResponse.getCurrentPage() == -1) {
                    lvAllStory.setPullLoadEnable(false);
                }
                // orEmpty is applied to the response list in both branches; the load-more path
                // adds the page after the existing stories, and the refresh path replaces them.
                if (isLoadMore) {
                    storyList.addAll(BaseResponse.orEmpty(baseResponse.getStoryList()));
                } else {
                    storyList = BaseResponse.orEmpty(baseResponse.getStoryList());
                }
                if (storyList != null) {
                    storyAdapter.update(storyList);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Resets paging so the next response replaces the list with page 1 and pull-up loading
        // works again.
        isLoadMore = false;
        currentPage = 1;
        lvAllStory.setPullLoadEnable(true);
        storyList.clear();
        getAllStoryList();
        // Runs right after the request is issued, so the refresh indicator stops without waiting
        // for the response.
        onLoad();
    }

    @Override
    public void onLoadMore() {
        // The flag only ever turns true here and is cleared only by onRefresh, so each later
        // pull-up appends too.
        if (!isLoadMore) {
            isLoadMore = true;
        }
        // Advances before requesting, so the first pull-up after a refresh asks for page 2.
        currentPage = currentPage + 1;
        getAllStoryList();
        onLoad();
    }

    private void onLoad() {
        if (lvAllStory != null) {
            lvAllStory.stopRefresh();
            lvAllStory.stopLoadMore();
            lvAllStory.setRefreshTime(getResources().getString(R.string.xlistview_refresh_time_just_now));
        }
    }
}
