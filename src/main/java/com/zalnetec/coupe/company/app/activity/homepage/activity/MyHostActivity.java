/*
 * Shows the paged list of members for one hosted activity, filtered by sign-in state and a search
 * keyword. onCreate reads the Activities extra, builds the drop-down menu headers, wires the
 * search box and the state list, and sets up the pull list. Each refresh or load-more goes through
 * getData, which posts a query for the current type, keyword and page and appends the returned
 * members to memberList, the list the adapter displays. currentPage and currentType are shared
 * state: refresh resets the page to 1, and load-more advances it. An update broadcast triggers a
 * refresh, and the receiver is unregistered in onDestroy.
 */
package com.zalnetec.coupe.company.app.activity.homepage.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.BaseActivity;
import com.zalnetec.coupe.company.app.adapter.AllColumnAdapter;
import com.zalnetec.coupe.company.app.adapter.MemberAdapter;
import com.zalnetec.coupe.company.app.model.Activities;
import com.zalnetec.coupe.company.app.model.Member;
import com.zalnetec.coupe.company.app.model.request.BaseRequest;
import com.zalnetec.coupe.company.app.model.response.BaseResponse;
import com.zalnetec.coupe.company.app.network.PostRequest;
import com.zalnetec.coupe.company.app.utils.CallBack;
import com.zalnetec.coupe.company.app.utils.ConstantUtils;
import com.zalnetec.coupe.company.app.utils.LogUtils;
import com.zalnetec.coupe.company.app.view.PullUpDownListView;
import com.zalnetec.coupe.company.app.view.TitleView;
import com.zalnetec.coupe.company.app.widget.DropDownThreeItemMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的主办
 */
public class MyHostActivity extends BaseActivity implements PullUpDownListView.IListViewListener {

    private final String TAG = MyHostActivity.class.getSimpleName();
    private Context mContext;
    private DropDownThreeItemMenu dropDownMenu;          // 下拉菜单定义
    private EditText etSearch;

    private Activities activities;
    private MemberAdapter memberAdapter;
    private AllColumnAdapter allColumnAdapter;

    private PullUpDownListView lvMember;
    private ListView lvSort;

    /**
     * Backing list handed to MemberAdapter; it is cleared on refresh and extended in place by
     * getData, so the adapter must be notified after each change.
     */
    private List<Member> memberList = new ArrayList<Member>();
    private List<View> popupViews = new ArrayList<View>();
    private List<String> headers = new ArrayList<String>();

    /**
     * 1-based page sent in the request; onLoadMore advances it before fetching, so the second page
     * is requested as 2.
     */
    private int currentPage = 1;
    private final int PAGESIZE = 10;
    /**
     * Sign-state filter sent as the type parameter: the position in signStates plus one, so 1 for
     * the first entry and 3 for the last.
     */
    private int currentType = 1;

    final String[] signStates = new String[]{"全部","已签到","未签到"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_host_activity);
        mContext = this;

        activities = (Activities) this.getIntent().getExtras().getSerializable("activity");
        if (activities != null) {
            String headTitle = String.format("活动签到： %s", activities.getHaveSigned());
            // Three tab headers for the drop-down menu, added only when the extra is present; the
            // first tab's text is later replaced with the count from each response.
            headers.add(headTitle);
            headers.add("搜索排序");
            headers.add("");
        }

        setupTitleView();
        // initView creates etSearch and dropDownMenu, which getData and onLoad read.
        initView();
        initPullListView();
        registerGetMyActivity();
    }

    /**
     * 获取网络数据
     */
    private void getData(int type) {
        // The trimmed keyword goes into the path as typed; an empty box gives an empty keyword
        // segment.
        String key = etSearch.getText().toString().trim();
        String actid = activities.getId();
        String fieldid = activities.getFieldId();

        PostRequest request = new PostRequest(mContext);
        BaseRequest baseRequest = new BaseRequest();

        String url = String.format("/Api_v12-Activity-queryMyhostUsers-actid-%s-fieldid-%s-type-%s-keyword-%s-pagesize-%s-currentPage-%s?token=%s",
                actid, fieldid, type, key, PAGESIZE, currentPage, ConstantUtils.token);
        // 日志中不输出token
        LogUtils.d(TAG, "url=" + url.substring(0, url.lastIndexOf("?token=")));
        request.setParams(url, baseRequest);
        request.setResponseCallBack(new CallBack<String, BaseResponse>() {
            @Override
            public void execute(String json, BaseResponse response) {
                // A current page of -1 in the response turns off load-more until the next
                // onRefresh turns it back on.
                if (response.getCurrentPage() == -1) {
                    lvMember.setPullLoadEnable(false);
                }

                dropDownMenu.setTab1Text(String.format("活动签到： %s", response.getSingPer()));
                List<Member> listData = response.getMemberList();

                // Results are appended rather than replaced, so page 2 follows page 1; a null list
                // leaves the rows unchanged, but onLoad still stops the indicators.
                if (memberList != null && listData != null) {
                    memberList.addAll(listData);
                    memberAdapter.notifyDataSetChanged();
                }
                onLoad();
            }
        });
    }

    private void setupTitleView() {
        TitleView navigationBar = (TitleView) findViewById(R.id.title_view);
        navigationBar.setLeftBtnImage(R.mipmap.back);
        navigationBar.setLeftText(activities.getTitle());
        navigationBar.setLeftLayoutOnClicker(new View.OnClickListener() {
            public void onClick(View v) {
                MyHostActivity.this.finish();
            }
        });
    }

    /**
     * 初始化视图
     */
    private void initView() {
        dropDownMenu = (DropDownThreeItemMenu) findViewById(R.id.dropDownMenu);
        ViewGroup sortLayout = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.search_sort_layout, null);
        sortLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        lvSort = (ListView) sortLayout.findViewById(R.id.listview1);
        etSearch = (EditText) sortLayout.findViewById(R.id.et_searchText);

        lvSort.setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, signStates));

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                Log.d("tag", "actionId" + actionId);
                boolean result = false;
                // Several IME action ids count as submit, including IME_NULL for a hardware enter
                // key; getData reads the keyword during the refresh, and returning true consumes
                // the event.
                if (actionId == EditorInfo.IME_ACTION_NONE || actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE) {
                    dropDownMenu.closeMenu();
                    onRefresh();
                    result = true;
                }
                return result;
            }
        });
        lvSort.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Maps the tapped row to the request type, e.g. the second row (position 1) gives
                // type 2; the list is cleared before the pull refresh starts, and the tab then
                // shows the chosen state.
                currentType = position + 1;
                memberList.clear();
                lvMember.startPullRefresh();
                dropDownMenu.setTabText(signStates[position]);
                dropDownMenu.closeMenu();
            }
        });

        popupViews.add(sortLayout);
        dropDownMenu.setDropDownMenu(this, headers, popupViews, null);
        dropDownMenu.setClassType("activity");
    }

    /**
     * 初始化加载listView及其点击事件
     */
    private void initPullListView() {
        lvMember = (PullUpDownListView) findViewById(R.id.lv_memberList);
        lvMember.setPullLoadEnable(true);
        lvMember.setPullRefreshEnable(true);
        lvMember.setListViewListener(this);
        lvMember.startPullRefresh();

        memberAdapter = new MemberAdapter(this, memberList);
        lvMember.setAdapter(memberAdapter);
        lvMember.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        }); // 设置Item选择添加事件
    }

    // 列表手动刷新回调
    @Override
    public void onRefresh() {
        memberList.clear();
        // The first refresh runs before the adapter is set.
        if (memberAdapter != null) {
            memberAdapter.notifyDataSetChanged();
        }
        // Restart paging from the first page and turn load-more back on, since an earlier response
        // with page -1 may have turned it off.
        this.currentPage = 1;
        lvMember.setPullLoadEnable(true);
        getData(currentType);
    }

    // 列表加载更多回调
    @Override
    public void onLoadMore() {
        // Moves to the next page; getData appends its rows to those already shown.
        currentPage++;
        getData(currentType);
    }

    /**
     * Ends both pull indicators and stamps the refresh time after each response; the menu is laid
     * out again because its first tab text has just been set.
     */
    private void onLoad() {
        if (lvMember != null) {
            lvMember.stopRefresh();
            lvMember.stopLoadMore();
            lvMember.setRefreshTime(getResources().getString(R.string.xlistview_refresh_time_just_now));
            dropDownMenu.requestLayout();
        }
    }

    // 注册广播，收到更新时刷新列表
    private void registerGetMyActivity() {
        // Listens for the same action that QRImageForSignActivity broadcasts when its close button
        // is pressed; this registration is matched by the unregister in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.receiver.activity.my.activity.updated");
        mContext.registerReceiver(receiverMyActivity, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mContext.unregisterReceiver(receiverMyActivity);
    }

    /**
     * Created with the instance, so it already exists when onCreate registers it; every update
     * broadcast reloads the list from page 1.
     */
    private BroadcastReceiver receiverMyActivity = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            onRefresh();
        }
    };

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // On each focus gain the anchor view is resized to the menu's tag layout width and height.
        if (hasFocus) {
            View view = findViewById(R.id.anchor);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dropDownMenu.getTAG_LAYOUT_WIDTH(), dropDownMenu.getTAG_LAYOUT_HEIGHT());
            view.setLayoutParams(params);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drop-down; only a second press leaves the screen.
        if (dropDownMenu.isShowing()) {
            dropDownMenu.closeMenu();
        } else {
            super.onBackPressed();
        }
    }
}
