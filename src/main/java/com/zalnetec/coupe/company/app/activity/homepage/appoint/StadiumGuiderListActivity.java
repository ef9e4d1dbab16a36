/*
 * Lists the free guides under one venue, whose id comes from the Intent, in a pull-to-refresh list
 * that asks for 10 guides per page. onRefresh and onLoadMore set the page and the isLoadMore flag
 * and then call getAllGuiderList. The callback of that call appends the page to guiderList or
 * replaces the list, then hands it to the adapter. Tapping a row opens that guide's detail screen.
 */
package com.zalnetec.coupe.company.app.activity.homepage.appoint;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.BaseActivity;
import com.zalnetec.coupe.company.app.adapter.AllGuiderAdapter;
import com.zalnetec.coupe.company.app.model.Guider;
import com.zalnetec.coupe.company.app.model.request.BaseRequest;
import com.zalnetec.coupe.company.app.model.response.BaseResponse;
import com.zalnetec.coupe.company.app.network.PostRequest;
import com.zalnetec.coupe.company.app.utils.CallBack;
import com.zalnetec.coupe.company.app.view.PullUpDownListView;
import com.zalnetec.coupe.company.app.view.TitleView;

import java.util.ArrayList;
import java.util.List;

public class StadiumGuiderListActivity extends BaseActivity implements PullUpDownListView.IListViewListener{
    private Context mContext;
    private PullUpDownListView lvGuiderList;
    private AllGuiderAdapter allGuiderAdapter;
    private List<Guider> guiderList = new ArrayList<Guider>();
    private String id = "";
    /**
     * Page sent to the server: onRefresh resets it to 1 and each load-more raises it by one.
     */
    private int currentPage = 1;
    /**
     * The fetch callback reads this when the response arrives to choose between appending and
     * replacing; onLoadMore sets it and only onRefresh clears it.
     */
    private boolean isLoadMore = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.all_guider_list_activity);
        mContext = this;
        // The launching Intent must carry an extras Bundle with the venue id, since getExtras() is
        // used directly.
        id = getIntent().getExtras().getString("id");
        setupTitleView();
        initWidget();
    }

    /**
     * 设置标题view
     */
    private void setupTitleView(){
        TitleView titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setLeftBtnImage(R.mipmap.back);
        titleView.setLeftText(getResources().getString(R.string.stadium));
        titleView.setLeftLayoutOnClicker(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    private void initWidget(){

        lvGuiderList = (PullUpDownListView) findViewById(R.id.lv_allGuiderList);
        lvGuiderList.setPullLoadEnable(true);
        lvGuiderList.setPullRefreshEnable(true);
        lvGuiderList.setListViewListener(this);
        lvGuiderList.startPullRefresh();

        allGuiderAdapter = new AllGuiderAdapter(mContext,guiderList,true);
        lvGuiderList.setAdapter(allGuiderAdapter);

        lvGuiderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list is read at position-1, so the row at position 1 opens guide 0.
                Intent intent = new Intent(mContext,GuiderDetailActivity.class);
                intent.putExtra("guider",guiderList.get(position-1));
                startActivity(intent);
            }
        });
    }

    /**
     * 获取该运动场下的指导者列表
     */
    private void getAllGuiderList(){
        PostRequest request = new PostRequest(mContext);
        BaseRequest baseRequest = new BaseRequest();
        // With id "5" on page 2 the path ends -id-5-pagesize-10-currentPage-2.
        String url = String.format("/api_v12-index-querySubjectVenueguide-id-%s-pagesize-%s-currentPage-%s",id,10,currentPage);
        request.setParams(url,baseRequest);
        request.setResponseCallBack(new CallBack<String, BaseResponse>() {
            @Override
            public void execute(String s, BaseResponse jsonObject) {
                // A currentPage of -1 stops further load-more pulls until the next refresh turns
                // them back on.
                if(jsonObject.getCurrentPage()==-1){
                    lvGuiderList.setPullLoadEnable(false);
                }
                if(isLoadMore){
                    guiderList.addAll(BaseResponse.orEmpty(jsonObject.getAllGuideList()));
                }else{
                    // A refresh replaces the list with the one in the response, or an empty one when it has none.
                    guiderList = BaseResponse.orEmpty(jsonObject.getAllGuideList());
                }
                if(guiderList!=null){
                    allGuiderAdapter.update(guiderList);
                }
            }
        });
    }
    @Override
    public void onRefresh() {
        isLoadMore = false;
        // A refresh restarts at page 1 and empties the list before fetching, so the loaded rows
        // are dropped.
        currentPage = 1;
        lvGuiderList.setPullLoadEnable(true);
        guiderList.clear();
        getAllGuiderList();
        onLoad();
    }

    @Override
    public void onLoadMore() {
        if(!isLoadMore){
            isLoadMore = true;
        }
        currentPage++;
        getAllGuiderList();
        // The indicators are stopped right after the fetch method returns, not when its response
        // is handled.
        onLoad();
    }
    private void onLoad() {
        if (lvGuiderList != null) {
            lvGuiderList.stopRefresh();
            lvGuiderList.stopLoadMore();
            lvGuiderList.setRefreshTime(getResources().getString(R.string.xlistview_refresh_time_just_now));
        }
    }
}
