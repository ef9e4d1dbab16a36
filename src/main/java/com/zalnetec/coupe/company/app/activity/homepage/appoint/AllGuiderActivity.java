/*
 * Shows a paged, pull-to-refresh list of guides fetched from the server and filtered by a sort id
 * chosen in a right-hand sliding menu. onCreate builds the status bar, title bar, list, sliding
 * menu and sort receiver, in that order. A pull-down goes through onRefresh, which resets to page
 * 1, and a pull-up goes through onLoadMore, which advances the page. Both call getAllGuiderList,
 * whose callback appends or replaces the rows and pushes them to the adapter. A sort broadcast
 * stores the new sortId and starts a refresh, and the receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.zalnetec.coupe.company.app.activity.homepage.appoint;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.adapter.AllGuiderAdapter;
import com.zalnetec.coupe.company.app.model.Guider;
import com.zalnetec.coupe.company.app.model.Sort;
import com.zalnetec.coupe.company.app.model.request.BaseRequest;
import com.zalnetec.coupe.company.app.model.response.BaseResponse;
import com.zalnetec.coupe.company.app.network.PostRequest;
import com.zalnetec.coupe.company.app.refernceclass.SystemBarTintManager;
import com.zalnetec.coupe.company.app.utils.CallBack;
import com.zalnetec.coupe.company.app.view.PullUpDownListView;
import com.zalnetec.coupe.company.app.view.TitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部向导列表
 */
public class AllGuiderActivity extends FragmentActivity implements PullUpDownListView.IListViewListener {

    /**
     * Set to this activity in onCreate and used for requests, the adapter, intents and receiver
     * registration.
     */
    private Context mContext;
    private PullUpDownListView lvGuiderList;//向导列表

    /**
     * Backing rows for the adapter, indexed by item clicks; a non-append response replaces this
     * reference, and the adapter then gets the new list through update.
     */
    private List<Guider> guiderList = new ArrayList<Guider>();
    private List<Sort> sortList = new ArrayList<Sort>();

    /**
     * Sort filter placed in the request path; only the sort broadcast changes it, and the next
     * refresh uses it.
     */
    private String sortId = "";
    /**
     * Page number sent with each request: onRefresh sets it to 1 and each onLoadMore adds 1, so a
     * refresh followed by two pull-ups requests pages 1, 2 and 3.
     */
    private int currentPage = 1;
    /**
     * Tells the response callback whether to append the page (true) or replace the rows (false).
     */
    private boolean isLoadMore = false;

    private AllGuiderAdapter allGuiderAdapter;

    private SlidingMenu menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call has to stay ahead
        // of the layout being set.
        requestWindowFeature(Window.FEATURE_NO_TITLE); //隐藏标题
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //设置透明状态栏
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            // 激活状态栏通知栏
            tintManager.setStatusBarTintEnabled(true);
            // 设置状态栏颜色
            tintManager.setStatusBarTintResource(R.color.pink);
        }

        // The layout must be set before the setup calls below, since each of them looks up views
        // in it; initSlidingMenu also has to run before any title click or broadcast uses menu.
        setContentView(R.layout.all_guider_list_activity);
        mContext = this;

        //初始化标题栏
        setupTitleView();
        //初始化
        initWidget();
        //侧滑菜单
        initSlidingMenu();
        //注册接收器
        registerSort();
    }

    //4.4及以上设置状态栏透明
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Only the translucent-status bit is touched, and the other window flags are kept.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // OR sets the bit: with flags 0 and bits B, the result is B.
            winParams.flags |= bits;
        } else {
            // AND with the complement clears the bit: with flags B, the result is 0, and all other
            // bits are unchanged.
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    //设置标题栏布局
    private void setupTitleView() {
        TitleView titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setLeftBtnImage(R.mipmap.back);
        titleView.setLeftText(getResources().getString(R.string.all_guider));
        titleView.setRightBtnImage(R.mipmap.icon_filtrate);
        titleView.setLeftLayoutOnClicker(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AllGuiderActivity.this.finish();
            }
        });
        //侧滑菜单开关
        titleView.setRightImageOnClicker(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // menu is null until initSlidingMenu runs. onCreate calls that right after this
                // setup, before the user can tap.
                menu.toggle();
            }
        });
    }

    //初始化
    private void initWidget() {
        lvGuiderList = (PullUpDownListView) findViewById(R.id.lv_allGuiderList);
        //显示上拉，下拉
        lvGuiderList.setPullLoadEnable(true);
        lvGuiderList.setPullRefreshEnable(true);
        lvGuiderList.setListViewListener(this);

        lvGuiderList.startPullRefresh();

        allGuiderAdapter = new AllGuiderAdapter(mContext, guiderList, true);
        lvGuiderList.setAdapter(allGuiderAdapter);

        //点击列表，跳转到向导详情
        lvGuiderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, GuiderDetailActivity.class);
                // The click position is one higher than the row's index in guiderList, so position
                // 1 opens guiderList.get(0).
                intent.putExtra("guider", guiderList.get(position - 1));
                startActivity(intent);
            }
        });
    }

    /**
     * Returns the field itself rather than a copy, so callers see and change the same list.
     */
    public List<Sort> getSortList() {
        return sortList;
    }
    
    private void initSlidingMenu() {
        // Places a GuiderSortFragment in the activity's own layout container, separate from the
        // one put in the menu frame below.
        getSupportFragmentManager().beginTransaction().replace(R.id.ll_allGuiderList, new GuiderSortFragment()).commit();

        menu = new SlidingMenu(mContext);
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        menu.setShadowDrawable(R.drawable.shadow);
        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        menu.setFadeDegree(0.35f);
        // Opens the menu from the right and lets it be dragged from anywhere on screen, with
        // shadow, offset and a 0.35 fade degree.
        menu.setMode(SlidingMenu.RIGHT);
        menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        menu.setMenu(R.layout.menu_frame);
        // menu_frame exists only after setMenu has inflated it, so this transaction must follow
        // setMenu.
        getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, new GuiderSortFragment()).commit();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open menu, and only leaves the activity when the menu is already
        // closed.
        if (menu.isMenuShowing()) {
            menu.showContent();
        } else {
            super.onBackPressed();
        }
    }

    private void getAllGuiderList() {
        PostRequest request = new PostRequest(mContext);
        BaseRequest baseRequest = new BaseRequest();
        // Page size is fixed at 10; for example, sortId "3" and page 2 give
        // "/api_v12-index-queryAllguide-sortId-3-pagesize-10-currentPage-2".
        String url = String.format("/api_v12-index-queryAllguide-sortId-%s-pagesize-%s-currentPage-%s", sortId,
                10, currentPage);
        request.setParams(url, baseRequest);
        request.setResponseCallBack(new CallBack<String, BaseResponse>() {
            @Override
            public void execute(String s, BaseResponse baseResponse) {
                // A page value of -1 in the response turns off pull-up loading until the next
                // onRefresh turns it back on.
                if (baseResponse.getCurrentPage() == -1) {
                    lvGuiderList.setPullLoadEnable(false);
                }
                // orEmpty is applied to the response list in both branches; a load-more appends
                // the page to the rows already shown, while a refresh replaces them with the page.
                if (isLoadMore) {
                    guiderList.addAll(BaseResponse.orEmpty(baseResponse.getAllGuideList()));
                } else {
                    guiderList = BaseResponse.orEmpty(baseResponse.getAllGuideList());
                }
                if (guiderList != null) {
                    allGuiderAdapter.update(guiderList);
                }
            }
        });
    }

    private void registerSort() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.receiver.guider.sort.updated");
        // Registered on the activity context; onDestroy unregisters this same receiver, so the two
        // calls must stay paired.
        mContext.registerReceiver(recevierSort, filter);
    }

    private BroadcastReceiver recevierSort = new BroadcastReceiver() {
        @Override
        public void onReceive(Context content, Intent intent) {
            // Closes the menu so the refreshed list is visible once a sort is picked.
            if (menu.isMenuShowing()) {
                menu.showContent();
            }
            // The broadcast must carry extras with a "sortId" string; the new value is used by the
            // refresh that follows.
            sortId = intent.getExtras().getString("sortId");
            onRefresh();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        mContext.unregisterReceiver(recevierSort);
    }

    @Override
    public void onRefresh() {
        // Resets paging to a clean first page: replace mode, page 1, pull-up enabled again and old
        // rows cleared.
        isLoadMore = false;
        currentPage = 1;
        lvGuiderList.setPullLoadEnable(true);
        guiderList.clear();
        getAllGuiderList();
        // onLoad runs as soon as the request is issued, not from the response callback, so the
        // refresh indicator stops before data arrives.
        onLoad();
    }

    @Override
    public void onLoadMore() {
        // Once set, the flag stays true until onRefresh resets it, so every pull-up after the
        // first also appends.
        if (!isLoadMore) {
            isLoadMore = true;
        }
        currentPage = currentPage + 1;
        getAllGuiderList();
        onLoad();
    }

    private void onLoad() {
        // Guards the list view, which initWidget assigns, before stopping both the refresh and
        // load-more indicators and stamping the refresh time.
        if (lvGuiderList != null) {
            lvGuiderList.stopRefresh();
            lvGuiderList.stopLoadMore();
            lvGuiderList.setRefreshTime(getResources().getString(R.string.xlistview_refresh_time_just_now));
        }
    }
}
