/*
 * Lists news items in two tabs, all and special, that share one pull-to-refresh list view and one
 * adapter. isSpecial picks the active tab, and each tab keeps its own item list and its own
 * next-page cursor, where -1 turns pull-to-load off. getInfoList sends a page request for the
 * active tab; its callback caches the response and passes it to setData, which updates that tab's
 * cursor, list and adapter. A refresh clears both lists, shows the active tab's cached response at
 * once, and requests page one. A load-more request asks for the page after the cursor and appends
 * it.
 */
package com.zalnetec.coupe.company.app.activity.homepage.information;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalnetec.coupe.company.app.ASimpleCache.org.afinal.simplecache.ACache;
import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.BaseActivity;
import com.zalnetec.coupe.company.app.adapter.InfoListAdapter;
import com.zalnetec.coupe.company.app.model.Information;
import com.zalnetec.coupe.company.app.model.request.BaseRequest;
import com.zalnetec.coupe.company.app.model.response.BaseResponse;
import com.zalnetec.coupe.company.app.network.PostRequest;
import com.zalnetec.coupe.company.app.utils.CallBack;
import com.zalnetec.coupe.company.app.utils.DeviceUtils;
import com.zalnetec.coupe.company.app.view.PullUpDownListView;

import java.util.ArrayList;
import java.util.List;

public class InfoListActivity extends BaseActivity implements PullUpDownListView.IListViewListener {

    private PullUpDownListView lvInfoList;
    private Context mContext;
    private List<Information> infoList = new ArrayList<>();
    private List<Information> specialInfoList = new ArrayList<>();
    private InfoListAdapter infoListAdapter;
    private LinearLayout llLeftLayout;
    private Button btnAllInfo;
    private Button btnSpecialInfo;

    /**
     * Active tab: 0 is the all tab and 1 is the special tab. It selects the URL, the cache key and
     * the list that setData fills.
     */
    private int isSpecial = 0;
    /**
     * When true, setData appends the response's items; when false, it replaces the list. It is set
     * by onLoadMore and cleared only by onRefresh.
     */
    private boolean isLoadMore = false;
    /**
     * Cursor sent as next_iid for the all tab. It takes the server's next value, is reset to 0 on
     * refresh, and -1 disables pull-to-load for this tab.
     */
    private int nextIID;
    /**
     * Same cursor role as nextIID, for the special tab.
     */
    private int nextIID_s = 0;
    private ImageView ivLeftImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_list_activity);
        mContext = this;
        setupTitleView();
        initWidget();
    }

    private void setupTitleView() {
        ivLeftImage = (ImageView) findViewById(R.id.iv_leftImage);
        btnAllInfo = (Button) findViewById(R.id.btn_all);
        btnSpecialInfo = (Button) findViewById(R.id.btn_special);
        
        llLeftLayout = (LinearLayout) findViewById(R.id.ll_leftLayout);
        llLeftLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initWidget() {
        lvInfoList = (PullUpDownListView) findViewById(R.id.lv_infoList);
        lvInfoList.setPullLoadEnable(true);
        lvInfoList.setPullRefreshEnable(true);
        lvInfoList.setListViewListener(this);
        lvInfoList.startPullRefresh();
        // The adapter starts on the current infoList object. Later lists reach it through update,
        // since setData may replace the list object.
        infoListAdapter = new InfoListAdapter(mContext, infoList, false);
        lvInfoList.setAdapter(infoListAdapter);

        lvInfoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isSpecial == 0) {
                    Intent intent;
                    // Clicked positions are one ahead of list indexes, so position 1 reads
                    // infoList index 0. An item flagged special opens its topic by id; any other
                    // item passes the whole Information to the detail screen.
                    if (infoList.get(position - 1).getIsSpecial() == 1) {
                        intent = new Intent(mContext, SpecialInfoActivity.class);
                        intent.putExtra("id", infoList.get(position - 1).getId());
                    } else {
                        intent = new Intent(mContext, InfoDetailActivity.class);
                        intent.putExtra("information", infoList.get(position - 1));
                    }
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, SpecialInfoActivity.class);
                    intent.putExtra("id", specialInfoList.get(position - 1).getId());
                    startActivity(intent);
                }
            }
        });

        btnAllInfo.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                btnAllInfo.setBackgroundResource(R.drawable.corner_different_radius_pink_solid_left_choose);
                btnSpecialInfo.setBackgroundResource(R.drawable.corner_different_radius_pink_solid_right);
                // Pull-to-load follows the all tab's own cursor, so a tab that reached its last
                // page stays closed after switching.
                if(nextIID == -1){
                    lvInfoList.setPullLoadEnable(false);
                }else{
                    lvInfoList.setPullLoadEnable(true);
                }
                isSpecial = 0;
                // A tab fetches only when its list is empty. Otherwise the adapter is simply
                // pointed back at the list already held.
                if (infoList.size() == 0) {
                    getInfoList();
                } else {
                    infoListAdapter.update(infoList);
                }
            }
        });
        
        btnSpecialInfo.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                btnAllInfo.setBackgroundResource(R.drawable.corner_different_radius_pink_solid_left);
                btnSpecialInfo.setBackgroundResource(R.drawable.corner_different_radius_pink_solid_right_choose);
                if(nextIID_s == -1){
                    lvInfoList.setPullLoadEnable(false);
                }else{
                    lvInfoList.setPullLoadEnable(true);
                }
                isSpecial = 1;
                if (specialInfoList.size() == 0) {
                    // getInfoList only sends the request here. The new adapter is set up before
                    // the response arrives, and setData later fills it through update.
                    getInfoList();
                    infoListAdapter = new InfoListAdapter(mContext, specialInfoList, true);
                    lvInfoList.setAdapter(infoListAdapter);
                } else {
                    infoListAdapter.update(specialInfoList);
                }
            }
        });
    }

    private void getInfoList() {
        // When DeviceUtils.ifAvailable returns false, no request is sent and the lists stay as
        // they are.
        if (DeviceUtils.ifAvailable(mContext)) {
            PostRequest request = new PostRequest(mContext);
            BaseRequest baseRequest = new BaseRequest();
            String url;
            if (isSpecial == 0) {
                // Page size is fixed at 10. For example, the all tab on its first page requests
                // "/api_v12-index-queryInformation-is_zt-0-pagesize-10-next_iid-0".
                url = String.format("/api_v12-index-queryInformation-is_zt-%s-pagesize-%s-next_iid-%s", 0, 10, nextIID);
            } else {
                url = String.format("/api_v12-index-queryInformation-is_zt-%s-pagesize-%s-next_iid-%s", 1, 10, nextIID_s);
            }
            // The tab is captured when the request is sent, so the callback can tell which tab the
            // response belongs to even if the user switches tabs while it is in flight.
            final int tab = isSpecial;
            request.setParams(url, baseRequest);
            request.setResponseCallBack(new CallBack<String, BaseResponse>() {
                @Override
                public void execute(String s, BaseResponse jsonObject) {
                    // Each tab saves its response under its own cache key.
                    ACache.get(mContext).put(tab == 0 ? "info_list" : "special_info_list", jsonObject);
                    // setData fills the active tab, so a response for a tab the user has since left
                    // is not shown; that tab fetches again when it is opened with an empty list.
                    if (tab == isSpecial) {
                        setData(jsonObject);
                    }
                }
            });
        }
    }

    private void setData(BaseResponse jsonObject) {
        if (isSpecial == 0) {
            // The server's cursor for the next page is stored here; a value of -1 means there are
            // no more pages, so pull-to-load is switched off.
            nextIID = jsonObject.getNextIID();
            if(nextIID == -1){
                lvInfoList.setPullLoadEnable(false);
            }else{
                lvInfoList.setPullLoadEnable(true); 
            }
            if (isLoadMore) {
                // A reply without a list appends nothing, through orEmpty.
                infoList.addAll(BaseResponse.orEmpty(jsonObject.getInformationList()));
            } else {
                // This replaces the list object with the server's list, or an empty one when the
                // response has none. A later clear() or addAll() then works on that new object.
                infoList = BaseResponse.orEmpty(jsonObject.getInformationList());
            }
            if (infoList != null) {
                // The adapter exists from initWidget on, so this normally reaches update with the
                // list just filled.
                if (infoListAdapter == null) {
                    infoListAdapter = new InfoListAdapter(mContext, infoList, false);
                    lvInfoList.setAdapter(infoListAdapter);
                }else{
                    infoListAdapter.update(infoList);
                }
            }
        } else {
            nextIID_s = jsonObject.getNextIID();
            if(nextIID_s == -1){
                lvInfoList.setPullLoadEnable(false);
            }else{
                lvInfoList.setPullLoadEnable(true);
            }
            if (isLoadMore) {
                specialInfoList.addAll(BaseResponse.orEmpty(jsonObject.getInformationList()));
            } else {
                specialInfoList = BaseResponse.orEmpty(jsonObject.getInformationList());
            }
            if (specialInfoList != null) {
                if (infoListAdapter == null) {
                    infoListAdapter = new InfoListAdapter(mContext, specialInfoList, false);
                    lvInfoList.setAdapter(infoListAdapter);
                }else{
                    infoListAdapter.update(specialInfoList);
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        // A refresh returns to replace mode and reopens pull-to-load before the response decides
        // whether it stays open.
        isLoadMore = false;
        lvInfoList.setPullLoadEnable(true);
        // Both tabs are emptied, so the tab that is not active fetches again the next time it is
        // opened.
        if (infoList != null) {
            infoList.clear();
        }
        if (specialInfoList != null) {
            specialInfoList.clear();
        }
        // The active tab's cached response is shown straight away while the new request runs.
        BaseResponse response = (BaseResponse) ACache.get(mContext).getAsObject(isSpecial == 0 ? "info_list" : "special_info_list");
        if(response != null){
            setData(response);
        }
        // The cursors are reset after setData, so the cursor stored in the cached response does
        // not decide the next request; the request below always asks for page one.
        nextIID = 0;
        nextIID_s = 0;
        getInfoList();
        // The list's refresh and load indicators are stopped right after the request is sent,
        // without waiting for its response.
        onLoad();
    }

    @Override
    public void onLoadMore() {
        // Once set, the flag stays true until the next onRefresh, so every later response appends.
        if (!isLoadMore) {
            isLoadMore = true;
        }
        getInfoList();
        onLoad();
    }

    /**
     * Ends both pull states and stamps the refresh time, guarded against a list view that was
     * never set.
     */
    private void onLoad() {
        if (null != lvInfoList) {
            lvInfoList.stopRefresh();
            lvInfoList.stopLoadMore();
            lvInfoList.setRefreshTime(getResources().getString(
                    R.string.xlistview_refresh_time_just_now));
        }
    }
}
