/*
 * Implements a global search screen: on start it fetches filter options (content types, venues and
 * subjects) from the searchPre endpoint and builds two drop-down panels above a pull list. The
 * panels are a half-width list of types and a two-level sort panel whose second level lists either
 * venues or subjects. Each selection writes into the shared searchSelected, and search() formats
 * its keyword, type, orderby and mix_id into a request path. The callback counts the seven result
 * lists, creates a SearchListAdapter with one row per result and starts a Handler loop that
 * updates the adapter every second. The loop runs until onDestroy clears it.
 */
package com.zalnetec.coupe.company.app.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.adapter.AllColumnAdapter;
import com.zalnetec.coupe.company.app.adapter.SearchListAdapter;
import com.zalnetec.coupe.company.app.adapter.SmartSortAdatper1;
import com.zalnetec.coupe.company.app.adapter.SmartSortAdatper2;
import com.zalnetec.coupe.company.app.model.Activities;
import com.zalnetec.coupe.company.app.model.AllSubjectItem;
import com.zalnetec.coupe.company.app.model.AllVenueItem;
import com.zalnetec.coupe.company.app.model.AlltypeItem;
import com.zalnetec.coupe.company.app.model.GrabTicket;
import com.zalnetec.coupe.company.app.model.Guider;
import com.zalnetec.coupe.company.app.model.Information;
import com.zalnetec.coupe.company.app.model.SearchBean;
import com.zalnetec.coupe.company.app.model.SearchSelected;
import com.zalnetec.coupe.company.app.model.SmartBean;
import com.zalnetec.coupe.company.app.model.Stadium;
import com.zalnetec.coupe.company.app.model.Story;
import com.zalnetec.coupe.company.app.model.Topic;
import com.zalnetec.coupe.company.app.model.request.BaseRequest;
import com.zalnetec.coupe.company.app.model.response.BaseResponse;
import com.zalnetec.coupe.company.app.network.AbstractVolleyErrorListener;
import com.zalnetec.coupe.company.app.network.NetService;
import com.zalnetec.coupe.company.app.network.PostRequest;
import com.zalnetec.coupe.company.app.utils.CallBack;
import com.zalnetec.coupe.company.app.utils.DeviceUtils;
import com.zalnetec.coupe.company.app.utils.StringUtils;
import com.zalnetec.coupe.company.app.view.PullUpDownListView;
import com.zalnetec.coupe.company.app.widget.DropDownMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 全局搜索
 *
 */
public class SearchActivity1 extends BaseActivity implements
        PullUpDownListView.IListViewListener, View.OnClickListener, DropDownMenu.DropDownMenuListener {

    /**
     * Values sent as orderby; index i here matches row i of smarts1, which is built from
     * firstColumeArrChina in the same order, so a tapped row position selects its orderby
     * directly.
     */
    private final String[] firstColumeArr = new String[]{"newest", "venue", "subject"};
    private final String[] firstColumeArrChina = new String[]{"最新发布", "选择场馆", "选择行业"};
    /**
     * Filled with one empty string per result, so its size is the row count handed to
     * SearchListAdapter; the row contents come from the seven typed lists.
     */
    private List<String> searchList = new ArrayList<>();

    private AllColumnAdapter allColumnAdapter;
    private SmartSortAdatper1 adapter_smart1;
    private SmartSortAdatper2 adapter_smart2;

    private DropDownMenu dropDownMenu;
    private InputMethodManager inputMethodManager;
    private ViewGroup llRoot;
    private EditText etSearchText;

    private Context mContext;

    private ListView lv_allColumn;
    private ListView lv_smart1;
    private ListView lv_smart2;

    /**
     * Per-category result counts, recomputed in every search callback and set to 0 when the
     * response has no list for that category.
     */
    private int activitySize;
    private int guideSize;
    private int infoSize;
    private int storySize = 0;
    private int stadiumSize;
    private int topicSize;
    private int ticketSize;
    private int allSize;

    /**
     * Each list is replaced wholesale by the matching list from the latest search response and may
     * become null.
     */
    private List<GrabTicket> grabTicketList = new ArrayList<>();
    private List<Activities> activityList = new ArrayList<>();
    private List<Information> informationList = new ArrayList<>();
    private List<Guider> guiderList = new ArrayList<>();
    private List<Topic> topicList = new ArrayList<>();
    private List<Stadium> stadiumList = new ArrayList<>();
    private List<Story> storyList = new ArrayList<>();

    private PullUpDownListView lvSearch;
    private SearchListAdapter searchListAdapter;
    // 每秒刷新一次搜索结果列表
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Message 1 is the only one used; it is first sent from search() after a new adapter
            // is set, and then by this handler itself.
            if (msg.what == 1) {
                // The message re-posts itself before updating, so the adapter refreshes about once
                // a second until message 1 is removed, at the latest in onDestroy.
                handler.sendEmptyMessageDelayed(1, 1000);
                searchListAdapter.update();
            }
        }
    };

    private ProgressDialog progressDialog;
    private AbstractVolleyErrorListener mErrorListener;
    private final String NET_TAG = "PostRequest";
    private NetService netService;

    /**
     * Accumulates type, orderby, mix_id and keyword across menu selections; values persist from
     * one search to the next until a later selection overwrites them.
     */
    private SearchSelected searchSelected = new SearchSelected();
    /**
     * Filled by the searchPre response; data.alltype, allVenue and allSubject back the type list
     * and the second sort level.
     */
    private SearchBean data = new SearchBean();
    private List<View> popupViews = new ArrayList<>();
    /**
     * Tab 0 shows lv_allColumn and tab 1 the sort panel, matching the order of popupViews and the
     * tab index tested in onCloseMenu.
     */
    private String headers[] = new String[]{"全部栏目", "智能排序"};
    private List<SmartBean> smarts1 = new ArrayList<>();
    private List<String> datas_smart2 = new ArrayList<>();
    /**
     * Both are -1 while no first-level sort row is chosen; they are reset to -1 when tab 1 closes.
     */
    private int preFirstColumPostion = -1;
    private int currentFirstColumPostion = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_activity1);
        mContext = this;
        // initView must run before getDatasOnline, because the network response sets an adapter on
        // lv_allColumn, which initView creates.
        initView();
        getDatasOnline();//获取静态数据
        // Fills smarts1 after initView has given the same list object to adapter_smart1; the list
        // is cleared and refilled in place, never replaced.
        getSmartInitDatas(); //设置智能排序初始数据
        initWidget();
        initEvent();
    }

    private void initEvent() {
        findViewById(R.id.iv_leftImage).setOnClickListener(this);
        findViewById(R.id.iv_rightImage2).setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drop-down panel and only leaves the screen when none is open.
        if (dropDownMenu.isShowing()) {
            dropDownMenu.closeMenu();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 获取静态数据
     */
    private void getDatasOnline() {
        // With no network available, no request is made and no dialog is shown, so the type list
        // gets no adapter and both filter sources stay empty.
        if (DeviceUtils.ifAvailable(mContext)) {
            // The dialog is cancelable and is dismissed either in onError or when a non-null
            // response arrives.
            progressDialog = ProgressDialog.show(mContext, "", mContext.getResources().getString(R.string.wait), true, true);
            mErrorListener = new AbstractVolleyErrorListener(mContext) {
                @Override
                public void onError() {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    Log.e(NET_TAG, "onError");
                }
            };
            netService = new NetService(NET_TAG, mErrorListener);
            netService.callInterfaceGetSearchInfos("/api_v12-Index-searchPre", new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    if (response != null) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        // The three arrays are parsed into local lists, and data is assigned only
                        // after all three succeed, so an exception in any of them leaves data and
                        // the type list unchanged.
                        try {
                            JSONArray jsonArray = response.getJSONArray("alltype");
                            List<AlltypeItem> alltypeItems = new ArrayList<AlltypeItem>();
                            for (int i = 0; i < jsonArray.size(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                AlltypeItem alltypeItem = JSONObject.toJavaObject(object, AlltypeItem.class);
                                alltypeItems.add(alltypeItem);
                            }
                            jsonArray = response.getJSONArray("all_venue");
                            List<AllVenueItem> allVenueItems = new ArrayList<AllVenueItem>();
                            for (int i = 0; i < jsonArray.size(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                AllVenueItem allVenueItem = JSONObject.toJavaObject(object, AllVenueItem.class);
                                allVenueItems.add(allVenueItem);
                            }
                            jsonArray = response.getJSONArray("all_subject");
                            List<AllSubjectItem> allSubjectItems = new ArrayList<AllSubjectItem>();
                            for (int i = 0; i < jsonArray.size(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                AllSubjectItem allSubjectItem = JSONObject.toJavaObject(object, AllSubjectItem.class);
                                allSubjectItems.add(allSubjectItem);
                            }
                            data.alltype = alltypeItems;
                            data.allVenue = allVenueItems;
                            data.allSubject = allSubjectItems;
                            data.init = true;
                            allColumnAdapter = new AllColumnAdapter(data.alltype, mContext, R.layout.item_simple_list);
                            lv_allColumn.setAdapter(allColumnAdapter);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, "");
        }
    }


    /**
     * 获取智能排序数据
     */
    private void getSmartInitDatas() {
        smarts1.clear();
        // Rebuilds the first sort level from the Chinese labels, giving one SmartBean per
        // firstColumeArr entry, three in all.
        for (String str : firstColumeArrChina) {
            smarts1.add(new SmartBean(str));
        }
    }

    private void initView() {
        dropDownMenu = (DropDownMenu) findViewById(R.id.dropDownMenu);
        //动态添加组件 1
        lv_allColumn = new ListView(this);
        // The type panel takes half the screen width; for example, a 1080-pixel-wide window gives
        // a 540-pixel list.
        int screenWidth = DeviceUtils.getWindowWidth(this);
        lv_allColumn.setLayoutParams(new ViewGroup.LayoutParams(screenWidth / 2, ViewGroup.LayoutParams.WRAP_CONTENT));
        lv_allColumn.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        lv_allColumn.setDivider(null);

        //动态添加组件2
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.layout_linear, null);
        viewGroup.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        lv_smart1 = (ListView) viewGroup.findViewById(R.id.listview1);
        lv_smart2 = (ListView) viewGroup.findViewById(R.id.listview2);
        adapter_smart1 = new SmartSortAdatper1(smarts1, this, R.layout.item_search_smart1);
        lv_smart1.setAdapter(adapter_smart1);
        adapter_smart2 = new SmartSortAdatper2(datas_smart2, this, R.layout.item_simple_list);
        lv_smart2.setAdapter(adapter_smart2);

        //点击结果
        lv_allColumn.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes data.alltype directly because allColumnAdapter was built
                // from that same list; the chosen type becomes the tab title before searching.
                dropDownMenu.setTabText(data.alltype.get(position).typename);
                searchSelected.type = data.alltype.get(position).type;
                dropDownMenu.closeMenu();
                search();
            }
        });

        /**
         * 根据智能排序第一层列表的索引，执行不同的分支
         * 最新发布： 根据关键字和第一层索引，执行分支
         * 选择场馆：场馆名写入智能排序的第二层，并设置mix_id
         * 选择行业：行业名写入智能排序的第二层，并设置mix_id
         */
        lv_smart1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 ("newest") searches immediately when the keyword is non-blank, clears the
                // second level and closes the menu.
                if (position == 0) {
                    if (TextUtils.isEmpty(etSearchText.getText().toString().trim())) {
                        Toast.makeText(mContext, "请输入搜索内容", Toast.LENGTH_SHORT).show();
                    } else {
                        searchSelected.orderby = firstColumeArr[0];
                        searchSelected.mix_id = "";
                        search();
                    }
                    if (preFirstColumPostion != -1)
                        smarts1.get(preFirstColumPostion).isSelect = false;
                    adapter_smart1.notifyDataSetChanged();
                    datas_smart2.clear();
                    adapter_smart2.notifyDataSetChanged();
                    dropDownMenu.closeMenu();
                } else if (position == 0 && !TextUtils.isEmpty(etSearchText.getText().toString()) || preFirstColumPostion != position) {
                    if (preFirstColumPostion != -1)
                        smarts1.get(preFirstColumPostion).isSelect = false;
                    preFirstColumPostion = position;
                    currentFirstColumPostion = position;
                    smarts1.get(position).isSelect = true;
                    adapter_smart1.notifyDataSetChanged();
                    datas_smart2.clear();
                    // The second level is refilled from venue names or subject names in list
                    // order, which lets the lv_smart2 handler use the same position to read the
                    // id.
                    if (position == 1) {
                        searchSelected.orderby = firstColumeArr[1];
                        List<AllVenueItem> allVenues = data.allVenue;
                        for (AllVenueItem item : allVenues) {
                            datas_smart2.add(item.vname);
                        }
                    }
                    if (position == 2) {
                        searchSelected.orderby = firstColumeArr[2];
                        List<AllSubjectItem> allSubjects = data.allSubject;
                        for (AllSubjectItem item : allSubjects) {
                            datas_smart2.add(item.sname);
                        }
                    }
                    adapter_smart2.notifyDataSetChanged();
                    lv_smart2.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.dd_menu_in));
                }
            }
        });

        lv_smart2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // currentFirstColumPostion selects whether the tapped row maps to a venue id
                    // or a subject id; an out-of-range position or a null list is caught and only
                    // logged, so no search happens.
                    switch (currentFirstColumPostion) {
                        case 1:
                            searchSelected.mix_id = data.allVenue.get(position).vid;
                            break;
                        case 2:
                            searchSelected.mix_id = data.allSubject.get(position).sid;
                            break;
                        default:
                            break;
                    }
                    dropDownMenu.setTabText(datas_smart2.get(position));
                    dropDownMenu.closeMenu();
                    search();
                } catch (Exception e) {
                    Log.e("Exception", e.toString());
                }
            }
        });

        initPullListView();
        // Added in tab order: the type list for tab 0, then the two-list sort panel for tab 1.
        popupViews.add(lv_allColumn);
        popupViews.add(viewGroup);

        // The result list is wrapped in a RelativeLayout, which DropDownMenu receives as its
        // content view beneath the tabs.
        RelativeLayout listViewContainer = new RelativeLayout(this);
        listViewContainer.addView(lvSearch, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dropDownMenu.setDropDownMenu(this, Arrays.asList(headers), popupViews, listViewContainer);
    }

    private void initPullListView() {
        lvSearch = new PullUpDownListView(this);
        lvSearch.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        lvSearch.setDivider(null);    //取消分割线
        // Both pull gestures are disabled; the refresh and load-more callbacks only stop
        // indicators via onLoad.
        lvSearch.setPullLoadEnable(false);
        lvSearch.setPullRefreshEnable(false);
        lvSearch.setListViewListener(this);
        lvSearch.startPullRefresh();
    }

    private void initWidget() {
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        //input隐藏
        llRoot = (ViewGroup) findViewById(R.id.ll_root);
        // Tapping the root layout hides the soft keyboard.
        llRoot.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DeviceUtils.hideInputMethodManager(inputMethodManager, v);
            }
        });
        //搜索内容
        etSearchText = (EditText) findViewById(R.id.et_searchText);
        // The cursor is shown on touch, and returning false lets the EditText still handle the
        // touch normally; the search button hides it again.
        etSearchText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                etSearchText.setCursorVisible(true);
                return false;
            }
        });
    }

    /**
     * 搜索方法，
     */
    private void search() {
        String searchText = etSearchText.getText().toString().trim();
        // The keyword is stored even when empty, but a request is only built for non-empty text.
        searchSelected.keyword = searchText;
        if (!StringUtils.isEmpty(searchText)) {
            PostRequest request = new PostRequest(mContext);
            BaseRequest baseRequest = new BaseRequest();
            // For example, keyword "abc", type "1", orderby "venue" and mix_id "5" give
            // /api_v12-index-globalSearch-keyword-abc-type-1-orderby-venue-mix_id-5.
            String url = String.format("/api_v12-index-globalSearch-keyword-%s-type-%s-orderby-%s-mix_id-%s", searchSelected.keyword
                    , searchSelected.type, searchSelected.orderby,searchSelected.mix_id);
            request.setParams(url, baseRequest);
            request.setResponseCallBack(new CallBack<String, BaseResponse>() {
                @Override
                public void execute(String s, BaseResponse jsonObject) {
                    if (null != searchList) {
                        searchList.clear();
                    }


                    grabTicketList = jsonObject.getGrabTicketList();
                    // Each null list from the response counts as 0 so that the total below stays
                    // defined.
                    ticketSize = (grabTicketList != null) ? grabTicketList.size() : 0;

                    activityList = jsonObject.getActivityList();
                    activitySize = (activityList != null) ? activityList.size() : 0;
                    informationList = jsonObject.getInformationList();
                    infoSize = (informationList != null) ? informationList.size() : 0;
                    guiderList = jsonObject.getAllGuideList();
                    guideSize = (guiderList != null) ? guiderList.size() : 0;
                    topicList = jsonObject.getTopicList();
                    topicSize = (topicList != null) ? topicList.size() : 0;
                    stadiumList = jsonObject.getStadiumList();
                    stadiumSize = (stadiumList != null) ? stadiumList.size() : 0;
                    storyList = jsonObject.getStoryList();
                    storySize = (storyList != null) ? storyList.size() : 0;

                    // For example, 2 tickets and 3 activities with all other lists empty give
                    // allSize 5, hence five placeholder rows.
                    allSize = ticketSize + activitySize + infoSize + guideSize + topicSize + stadiumSize + storySize;
                    // With zero results only a toast is shown; no new adapter is set and the
                    // refresh loop is not restarted.
                    if (allSize == 0) {
                        Toast.makeText(mContext, mContext.getResources().getText(R.string.no_search_result), Toast.LENGTH_SHORT).show();
                    } else {
                        // 每条结果占一个列表行
                        for (int i = 0; i < allSize; i++) {
                            searchList.add("");
                        }
                        // A new adapter is created on every successful search, so the handler loop
                        // always updates the latest one.
                        searchListAdapter = new SearchListAdapter(mContext, searchList, grabTicketList, activityList, informationList, guiderList, topicList, stadiumList, storyList);
                        lvSearch.setAdapter(searchListAdapter);
                        searchListAdapter.start();
                        // Pending refresh messages are removed before sending, so repeated
                        // searches keep a single one-second loop rather than stacking several.
                        handler.removeMessages(1);
                        handler.sendEmptyMessageDelayed(1, 1000);
                    }
                }
            });
        } else {
            Toast.makeText(mContext, "请输入搜索关键字", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRefresh() {
        onLoad();
    }

    @Override
    public void onLoadMore() {
        onLoad();
    }

    private void onLoad() {
        // Stops both indicators and stamps the refresh time; it is null-guarded in case a callback
        // arrives before lvSearch exists.
        if (lvSearch != null) {
            lvSearch.stopRefresh();
            lvSearch.stopLoadMore();
            lvSearch.setRefreshTime(getResources().getString(R.string.xlistview_refresh_time_just_now));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_leftImage:
                finish();
                break;
            case R.id.iv_rightImage2: {   //搜索按钮
                // The search button hides the keyboard and cursor and closes any open panel before
                // searching with the current filters.
                DeviceUtils.hideInputMethodManager(inputMethodManager, v);
                etSearchText.setCursorVisible(false);
                dropDownMenu.closeMenu();
                // The placeholder list is emptied before the request; the response callback clears
                // it again before refilling.
                if (null != searchList) {
                    searchList.clear();
                }
                search();
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Removing all messages stops the self-posting refresh loop, so the handler never touches
        // the adapter after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onCloseMenu(int current_tab_position) {
        // Closing tab 1 resets the sort panel: it rebuilds the first level, empties the second
        // level and clears both position markers. searchSelected.orderby and mix_id are not reset,
        // so the last chosen values still apply to the next search.
        if (current_tab_position == 1) {
            getSmartInitDatas();
            datas_smart2.clear();
            adapter_smart1.notifyDataSetChanged();
            adapter_smart2.notifyDataSetChanged();
            preFirstColumPostion = -1;
            currentFirstColumPostion = -1;
        }
    }
}
