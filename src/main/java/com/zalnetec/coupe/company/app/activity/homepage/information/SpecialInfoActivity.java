/*
 * Shows one special topic: a header with the topic's image and name, followed by pages of its
 * articles fetched by the topic id taken from the launching intent. Paging follows the same
 * pattern as the main list: a next_iid cursor starting at 0, where -1 ends pull-to-load, and an
 * isLoadMore flag that chooses between appending and replacing items. Each response also refreshes
 * the header. Tapping an article opens the detail screen with the full Information object.
 */
package com.zalnetec.coupe.company.app.activity.homepage.information;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.BaseActivity;
import com.zalnetec.coupe.company.app.adapter.InfoListAdapter;
import com.zalnetec.coupe.company.app.model.Information;
import com.zalnetec.coupe.company.app.model.SpecialInfo;
import com.zalnetec.coupe.company.app.model.request.BaseRequest;
import com.zalnetec.coupe.company.app.model.response.BaseResponse;
import com.zalnetec.coupe.company.app.network.PostRequest;
import com.zalnetec.coupe.company.app.utils.BitmapUtils;
import com.zalnetec.coupe.company.app.utils.CallBack;
import com.zalnetec.coupe.company.app.utils.DeviceUtils;
import com.zalnetec.coupe.company.app.utils.StringUtils;
import com.zalnetec.coupe.company.app.view.PullUpDownListView;
import com.zalnetec.coupe.company.app.view.TitleView;

import java.util.ArrayList;
import java.util.List;

public class SpecialInfoActivity extends BaseActivity implements PullUpDownListView.IListViewListener {

    private PullUpDownListView lvInfoList;
    private Context mContext;
    private List<Information> infoList = new ArrayList<>();
    private TextView tvSpecialName;
    private ImageView ivInfoImage;
    /**
     * Topic id sent as nid in every request, read from the "id" extra.
     */
    private String id = "";
    private InfoListAdapter infoListAdapter;
    
    private boolean isLoadMore = false;
    /**
     * Page cursor: 0 asks for the first page, and -1 from the server stops pull-to-load.
     */
    private int nextIID = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.special_info_activity);
        mContext = this;

        // Precondition: the intent must carry extras. A missing "id" leaves id null, and the
        // request URL then contains the text "null".
        id = getIntent().getExtras().getString("id");

        setupTitleView();
        initWidget();
    }

    private void setupTitleView() {
        TitleView titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setLeftBtnImage(R.mipmap.back);
        titleView.setLeftText(getResources().getString(R.string.news));
        titleView.setLeftLayoutOnClicker(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SpecialInfoActivity.this.finish();
            }
        });
    }

    private void initWidget() {
        lvInfoList = (PullUpDownListView) findViewById(R.id.lv_specialInfoList);
        lvInfoList.setPullLoadEnable(true);
        lvInfoList.setPullRefreshEnable(true);
        lvInfoList.setListViewListener(this);
        lvInfoList.startPullRefresh();
        
        infoListAdapter = new InfoListAdapter(mContext, infoList, true);
        lvInfoList.setAdapter(infoListAdapter);

        View headerView = getLayoutInflater().inflate(R.layout.spacial_info_list_head_view, null);
        ivInfoImage = (ImageView) headerView.findViewById(R.id.iv_infoImage);
        tvSpecialName = (TextView) headerView.findViewById(R.id.tv_specialName);
        int width = DeviceUtils.getWindowWidth(mContext);
        // The header image keeps a 3:2 shape using integer math. A 1080-pixel-wide window gives a
        // height of 720.
        int height = width * 2 / 3;
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(width, height);
        ivInfoImage.setLayoutParams(param);
        lvInfoList.addHeaderView(headerView);
        lvInfoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d("tag", "pos: " + position);
                // Position 1 is ignored, and other positions are shifted by two to reach the
                // article list, so position 2 opens infoList index 0.
                if(position != 1){
                    Intent intent = new Intent(mContext, InfoDetailActivity.class);
                    intent.putExtra("information", infoList.get(position - 2));
                    startActivity(intent);
                }
            }
        });

    }

    private void getSpecialInfoList() {
        PostRequest request = new PostRequest(mContext);
        BaseRequest baseRequest = new BaseRequest();
        // Page size is fixed at 10. For example, topic id "5" on the first page requests
        // "/api_v12-index-querySpecialdetail-nid-5-pagesize-10-next_iid-0". No network check is
        // made before sending.
        String url = String.format("/api_v12-index-querySpecialdetail-nid-%s-pagesize-%s-next_iid-%s", id, 10, nextIID);
        request.setParams(url, baseRequest);
        request.setResponseCallBack(new CallBack<String, BaseResponse>() {
            @Override
            public void execute(String s, BaseResponse jsonObject) {
                // The header's name and image are set again from every response that carries topic
                // data, including load-more pages.
                SpecialInfo specialInfo = jsonObject.getSpecialInfo();
                if (specialInfo != null) {
                    tvSpecialName.setText(specialInfo.getSubject());
                    if (StringUtils.isNotEmpty(specialInfo.getImage())) {
                        BitmapUtils.displayImage(specialInfo.getImage(), ivInfoImage, false, 0);
                    }
                }
                nextIID = jsonObject.getNextIID();
                // This only switches pull-to-load off; onRefresh is what turns it back on.
                if(nextIID == -1){
                    lvInfoList.setPullLoadEnable(false);
                }
                if(isLoadMore){
                    infoList.addAll(BaseResponse.orEmpty(jsonObject.getInformationList()));
                }else{
                    // On a refresh, the server's list object replaces the local one; a reply
                    // without a list counts as an empty one.
                    infoList = BaseResponse.orEmpty(jsonObject.getInformationList());
                }
                if(infoList != null) {
                    infoListAdapter.update(infoList);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // A refresh resets the cursor to 0 and clears the list before sending, so the reply
        // replaces the list rather than adding to it.
        isLoadMore = false;
        nextIID = 0;
        lvInfoList.setPullLoadEnable(true);
        infoList.clear();
        getSpecialInfoList();
        onLoad();
    }

    @Override
    public void onLoadMore() {
        // The flag remains true until the next onRefresh, so all later replies are appended.
        if(!isLoadMore){
            isLoadMore = true;
        }
        getSpecialInfoList();
        onLoad();
    }

    /**
     * Stops both pull indicators as soon as a request is sent and stamps the refresh time.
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
