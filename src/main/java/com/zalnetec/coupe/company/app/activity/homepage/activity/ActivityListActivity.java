/*
 * Shows a paged, sortable list of activities with pull-to-refresh, load-more and a sort menu that
 * slides in from the right. Each load posts a query built from sortId and currentPage. The reply
 * is cached under "activity_list" and passed to setData, which either replaces the list (refresh)
 * or appends to it (load-more), then updates the adapter and the empty view. A refresh first shows
 * the cached reply, if any, before the network answer arrives. A broadcast receiver registered in
 * onCreate and removed in onDestroy lets the sort menu or other screens change sortId and trigger
 * a refresh.
 */
package com.zalnetec.coupe.company.app.activity.homepage.activity;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.zalnetec.coupe.company.app.ASimpleCache.org.afinal.simplecache.ACache;
import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.adapter.ActivityListAdapter;
import com.zalnetec.coupe.company.app.model.Activities;
import com.zalnetec.coupe.company.app.model.request.BaseRequest;
import com.zalnetec.coupe.company.app.model.response.BaseResponse;
import com.zalnetec.coupe.company.app.network.PostRequest;
import com.zalnetec.coupe.company.app.refernceclass.SystemBarTintManager;
import com.zalnetec.coupe.company.app.utils.CallBack;
import com.zalnetec.coupe.company.app.utils.ConstantUtils;
import com.zalnetec.coupe.company.app.utils.DeviceUtils;
import com.zalnetec.coupe.company.app.view.EmptyView;
import com.zalnetec.coupe.company.app.view.PullUpDownListView;
import com.zalnetec.coupe.company.app.view.TitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动列表
 */
public class ActivityListActivity extends FragmentActivity implements PullUpDownListView.IListViewListener {

    private Context mContext;
    private TitleView titleView;
    private PullUpDownListView lvActivityList;
    private List<Activities> activitiesList = new ArrayList<Activities>();
    private ActivityListAdapter activityListAdapter;
    /**
     * Labels offered by the sort menu; getSortList hands out this same list object, so changes
     * made through it are seen here.
     */
    private List<String> sortList = new ArrayList<String>() {{
        add("排序方式");
        add("最新发布");
        add("综合排序");
        add("人气最高");
    }};
    private boolean isShowing = false;

    /**
     * Sent as the sortType query value; it stays 0 until a broadcast supplies another.
     */
    private int sortId = 0;
    /**
     * 1-based page number; each refresh resets it to 1 and each load-more raises it by one.
     */
    private int currentPage = 1;
    /**
     * Decides whether setData appends to or replaces the list; load-more sets it and refresh
     * clears it.
     */
    private boolean isLoadMore = false;
    private SlidingMenu menu;

    /**
     * Handles both actions added in registerSort; ApplySuccessActivity sends the "my activity
     * updated" action without a sortId, so in that case the list only reloads.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Closes the sort menu first so the refreshed list is visible.
            if (menu.isMenuShowing()) {
                menu.showContent();
            }
            // A broadcast without a sortId keeps the current sort, then the list reloads from page
            // 1.
            sortId = intent.getIntExtra("sortId", sortId);
            onRefresh();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The translucent status bar and pink tint are applied only on KitKat and later, where the
        // translucent flag exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.pink_dark);
        }

        setContentView(R.layout.activity_list_activity);

        mContext = this;

        setupTitleView();
        initWidget();

        initSlidingMenu();
        registerSort();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // Sets or clears just the translucent-status bit and leaves the other window flags
            // unchanged.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    private void setupTitleView() {
        titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setLeftBtnImage(R.mipmap.back);
        titleView.setLeftText(getResources().getString(R.string.activity));
        titleView.setRlButtonImage(getResources().getString(R.string.my_activity), R.mipmap.icon_filtrate);

        //回退按键
        titleView.setLeftLayoutOnClicker(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //回退activity
                finish();
            }
        });

        titleView.setRlButtonOnClicker(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MyActivityListActivity.class);
                startActivity(intent);
            }
        });

        //筛选按键，切换侧滑菜单
        titleView.setRlImageOnClicker(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens or closes the sort menu, depending on its current state.
                menu.toggle();
                Log.d("tag", "" + isShowing);
            }
        });

    }

    private void initWidget() {
        Log.i("tag", "initWidget");
        lvActivityList = (PullUpDownListView) findViewById(R.id.lv_activityList);
        lvActivityList.setPullLoadEnable(true);
        lvActivityList.setPullRefreshEnable(true);
        lvActivityList.setListViewListener(this);
        // startPullRefresh is called before the adapter is set, which is why setData checks the
        // adapter for null.
        lvActivityList.startPullRefresh();
        activityListAdapter = new ActivityListAdapter(mContext,activitiesList,false);
        lvActivityList.setAdapter(activityListAdapter);

        lvActivityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, ActivityDetailActivity.class);
                // Positions are offset by one against activitiesList: position 1 opens element 0.
                intent.putExtra("activity", activitiesList.get(position - 1));
                startActivity(intent);
            }
        });
    }

    public List<String> getSortList() {
        return sortList;
    }

    private void initSlidingMenu() {
        // One SortFragment fills the list layout's ll_activityList container, and a second one
        // fills the menu's frame once the menu is attached.
        getSupportFragmentManager().beginTransaction().replace(R.id.ll_activityList, new SortFragment()).commit();
        menu = new SlidingMenu(mContext);

        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

        menu.setShadowDrawable(R.drawable.shadow);
        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        menu.setFadeDegree(0.35f);
        // The menu slides in from the right behind the content and accepts swipes anywhere on the
        // screen.
        menu.setMode(SlidingMenu.RIGHT);
        menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        menu.setMenu(R.layout.menu_frame);
        getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, new SortFragment()).commit();

        // Resets this shared static to 0 each time the menu is built for this screen.
        ConstantUtils.sortDataRes = 0;
    }

    @Override
    public void onBackPressed() {
        // Back closes an open sort menu instead of leaving the screen.
        if (menu.isMenuShowing()) {
            menu.showContent();
            titleView.getRlImage().setBackgroundResource(R.mipmap.icon_filtrate);
        } else {
            super.onBackPressed();
            titleView.getRlImage().setBackgroundResource(R.mipmap.icon_filtrate_right);
        }
    }

    private void registerSort() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.receiver.activity.sort.updated");
        intentFilter.addAction("action.receiver.activity.my.activity.updated");
        // Registered on the activity context and paired with the unregister in onDestroy; both
        // actions lead to the same reload.
        mContext.registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mContext.unregisterReceiver(receiver);
    }

    @Override
    public void onRefresh() {
        isLoadMore = false;
        // Reset before the list is cleared, so the next request asks for page 1 and setData
        // replaces rather than appends.
        currentPage = 1;
        lvActivityList.setPullLoadEnable(true);
        if (activitiesList != null) {
            activitiesList.clear();
        }
        // The cached reply is shown at once; the network reply then overwrites it through the same
        // setData path.
        BaseResponse baseResponse = (BaseResponse) ACache.get(mContext).getAsObject("activity_list");
        if (baseResponse != null) {
            setData(baseResponse);
        }
        getActivityList();
        // Stops the pull indicators right after the request is issued, without waiting for the
        // reply.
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
        getActivityList();
        onLoad();
    }

    private void onLoad() {
        if (lvActivityList != null) {
            lvActivityList.stopRefresh();
            lvActivityList.stopLoadMore();
            lvActivityList.setRefreshTime(getResources().getString(R.string.xlistview_refresh_time_just_now));
        }
    }

    private void getActivityList() {
        // When DeviceUtils.ifAvailable reports false, no request is made and the list stays as it
        // is.
        if (DeviceUtils.ifAvailable(mContext)) {
            PostRequest request = new PostRequest(mContext);
            BaseRequest baseRequest = new BaseRequest();
            // Example: sortId 2 on page 3 gives
            // "/api_v12-Activity-queryActivity-sortType-2-pagesize-10-currentPage-3"; the page
            // size is fixed at 10.
            String url = String.format("/api_v12-Activity-queryActivity-sortType-%s-pagesize-%s-currentPage-%s",
                    sortId, 10, currentPage);
            request.setParams(url, baseRequest);
            request.setResponseCallBack(new CallBack<String, BaseResponse>() {
                @Override
                public void execute(String key, BaseResponse baseResponse) {
                    // Any page's reply, not just page 1, replaces the cached entry that the next
                    // refresh shows first.
                    ACache.get(mContext).put("activity_list", baseResponse);
                    setData(baseResponse);
                }
            });
        }
    }

    private void setData(BaseResponse baseResponse) {
        // A current page of -1 from the server means there are no more pages, so load-more is
        // turned off; any other page turns it on again (a cached last page may have turned it off).
        if (baseResponse.getCurrentPage() == -1) {
            lvActivityList.setPullLoadEnable(false);
        } else {
            lvActivityList.setPullLoadEnable(true);
        }
        if (isLoadMore) {
            activitiesList.addAll(BaseResponse.orEmpty(baseResponse.getActivityList()));
        } else {
            // A refresh replaces the list object itself, so the adapter must be given the new list
            // through update(); a reply without a list counts as an empty one.
            activitiesList = BaseResponse.orEmpty(baseResponse.getActivityList());
        }
        if (activitiesList != null) {
            if (activitiesList.size() == 0) {
                // Each empty result adds a fresh EmptyView to the list's parent and makes it the
                // list's empty view.
                EmptyView emptyView = new EmptyView(mContext);
                emptyView.setText(mContext.getResources().getText(R.string.no_activity).toString());
                ((ViewGroup) lvActivityList.getParent()).addView(emptyView);
                lvActivityList.setEmptyView(emptyView);
                // The rows shown go too; the first refresh runs before the adapter is set.
                if (activityListAdapter != null) {
                    activityListAdapter.update(activitiesList);
                }
            } else {
                // The adapter is built here only when initWidget has not created one yet.
                if (activityListAdapter == null) {
                    activityListAdapter = new ActivityListAdapter(mContext, activitiesList, false);
                    lvActivityList.setAdapter(activityListAdapter);
                } else {
                    activityListAdapter.update(activitiesList);
                }
            }
        }
    }
}
