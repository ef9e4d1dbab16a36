/*
 * Shows, for one sport item given by id and name in the Intent, a pull-to-refresh list with two
 * tabs: venues and free guides. Both tabs share one PullUpDownListView, and stadiumOrGuider
 * decides which adapter is attached and which fetch method onRefresh, onLoadMore and item taps
 * use. Each fetch posts a paged URL. Its callback either appends the page or replaces that tab's
 * list, then passes the list to the adapter. Each tab keeps its own list and page counter, so
 * switching back shows the loaded rows again without a request.
 */
package com.zalnetec.coupe.company.app.activity.homepage.appoint;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.BaseActivity;
import com.zalnetec.coupe.company.app.adapter.AllGuiderAdapter;
import com.zalnetec.coupe.company.app.adapter.StadiumListAdapter;
import com.zalnetec.coupe.company.app.model.Guider;
import com.zalnetec.coupe.company.app.model.Stadium;
import com.zalnetec.coupe.company.app.model.request.BaseRequest;
import com.zalnetec.coupe.company.app.model.response.BaseResponse;
import com.zalnetec.coupe.company.app.network.PostRequest;
import com.zalnetec.coupe.company.app.utils.CallBack;
import com.zalnetec.coupe.company.app.view.PullUpDownListView;

import java.util.ArrayList;
import java.util.List;

public class ProfessionDetailListActivity extends BaseActivity implements PullUpDownListView.IListViewListener,View.OnClickListener{
    private Context mContext;
    private Button btnStadium;
    private Button btnGuider;
    private ImageView ivBack;
    private TextView tvProfessionName;
    private PullUpDownListView lvProfession;//免费指导、运动场
    private AllGuiderAdapter allGuiderAdapter;
    private StadiumListAdapter stadiumListAdapter;
    private List<Guider> guiderList = new ArrayList<Guider>();
    private List<Stadium> stadiumList = new ArrayList<Stadium>();
    //0-运动场，1-免费指导，默认值为0
    private int stadiumOrGuider = 0;
    /**
     * Sport item id from the launching Intent; it fills the id slot of both fetch URLs.
     */
    private String id = "0";
    /**
     * Page number sent to the server; it restarts at 1 on refresh and goes up by one on each
     * load-more. currentPage is the venue tab's, guiderPage the guide tab's.
     */
    private int currentPage = 1;
    private int guiderPage = 1;
    /**
     * Set by onLoadMore and cleared by onRefresh and tab taps. The fetch callbacks read it when
     * the response arrives, not when the request is sent, so its value at that later moment
     * decides whether rows are appended or replaced.
     */
    private boolean isLoadMore = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profession_detail_list_activity);
        mContext = this;
        // getExtras() is used directly, so the launching Intent must carry an extras Bundle
        // holding id here and name for the title.
        id = getIntent().getExtras().getString("id");
        initWidget();
    }
    private void initWidget(){
        btnStadium = (Button) findViewById(R.id.btn_stadium);
        btnGuider = (Button) findViewById(R.id.btn_guider);
        ivBack = (ImageView) findViewById(R.id.iv_leftImage);
        tvProfessionName = (TextView) findViewById(R.id.tv_leftText);
        tvProfessionName.setText(getIntent().getExtras().getString("name"));
        lvProfession = (PullUpDownListView) findViewById(R.id.lv_professionList);
        lvProfession.setPullLoadEnable(true);
        lvProfession.setPullRefreshEnable(true);
        lvProfession.setListViewListener(this);
        lvProfession.startPullRefresh();

        // Venues are the default tab, so their adapter is attached first; the guide adapter is
        // only built on the first tap of the guide tab.
        stadiumListAdapter = new StadiumListAdapter(mContext,stadiumList);
        lvProfession.setAdapter(stadiumListAdapter);

        btnStadium.setOnClickListener(this);
        btnGuider.setOnClickListener(this);
        ivBack.setOnClickListener(this);

        lvProfession.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items are read at position-1, so the row at position 1 maps to item 0 of
                // whichever tab is current at tap time.
                if(stadiumOrGuider==0){//查看某个运动场下的免费指导者
                    Intent intent = new Intent(mContext,StadiumGuiderListActivity.class);
                    intent.putExtra("id",stadiumList.get(position-1).getId());
                    startActivity(intent);
                }else{//查看某个免费指导者的详情
                    Intent intent = new Intent(mContext,GuiderDetailActivity.class);
                    intent.putExtra("guider",guiderList.get(position-1));
                    startActivity(intent);
                }

            }
        });

    }

    @Override
    public void onClick(View v) {
        // When a tab is chosen, its buttons are redrawn and then its data is either fetched once
        // or shown again from memory. The chosen tab starts without the other tab's load-more.
        lvProfession.setPullLoadEnable(true);
        isLoadMore = false;
        if(v==btnStadium){
            btnStadium.setBackgroundResource(R.drawable.corner_different_radius_pink_solid_left_choose);
            btnGuider.setBackgroundResource(R.drawable.corner_different_radius_pink_solid_right);
            stadiumOrGuider = 0;
            // An empty list means this tab has nothing loaded, so paging restarts at 1 and the
            // first page is fetched; otherwise the stored rows are rebound with no request.
            if(stadiumList.size()==0){
                currentPage = 1;
                lvProfession.setAdapter(stadiumListAdapter);
                getProfessionByStadium();
            }else{
                lvProfession.setAdapter(stadiumListAdapter);
                stadiumListAdapter.update(stadiumList);
            }
        }else if(v==btnGuider){
            btnStadium.setBackgroundResource(R.drawable.corner_different_radius_pink_solid_left);
            btnGuider.setBackgroundResource(R.drawable.corner_different_radius_pink_solid_right_choose);
            stadiumOrGuider = 1;
            if(guiderList.size()==0){
                allGuiderAdapter = new AllGuiderAdapter(mContext,guiderList,false);
                lvProfession.setAdapter(allGuiderAdapter);
                guiderPage = 1;
                getProfessionByGuider();
            }else{
                lvProfession.setAdapter(allGuiderAdapter);
                allGuiderAdapter.update(guiderList);
            }
        }else{
            // The only other view given this listener is the back image, which closes the screen.
            finish();
        }

    }
    /**
     * 根据体育项目和运动场查找
     */
    private void getProfessionByStadium(){
        PostRequest request = new PostRequest(mContext);
        BaseRequest baseRequest = new BaseRequest();
        // With id "7" on venue page 3 the path ends -id-7-pagesize-10-currentPage-3; the page size
        // is always 10.
        String url = String.format("/api_v12-index-querySubjectvenue-id-%s-pagesize-%s-currentPage-%s",id,10,currentPage);
        request.setParams(url,baseRequest);
        request.setResponseCallBack(new CallBack<String, BaseResponse>() {
            @Override
            public void execute(String s, BaseResponse jsonObject) {
                // A currentPage of -1 in the response turns pull-to-load-more off; only onRefresh
                // or a tab tap turns it back on.
                if(jsonObject.getCurrentPage()==-1){
                    lvProfession.setPullLoadEnable(false);
                }
                if(isLoadMore){
                    stadiumList.addAll(BaseResponse.orEmpty(jsonObject.getStadiumList()));
                }else{
                    // On a fresh load the field is replaced by the list in the response, or by an
                    // empty one when the response has none.
                    stadiumList  = BaseResponse.orEmpty(jsonObject.getStadiumList());
                }
                if(stadiumList!=null){
                    stadiumListAdapter.update(stadiumList);
                }
            }
        });
    }
    /**
     * 根据体育项目和运动场查找指导者
     */
    private void getProfessionByGuider(){
        // This runs only once stadiumOrGuider is 1, and the tap that sets it also builds
        // allGuiderAdapter, so the adapter exists when the callback updates it.
        PostRequest request = new PostRequest(mContext);
        BaseRequest baseRequest = new BaseRequest();
        String url = String.format("/api_v12-index-querySubjectguide-id-%s-pagesize-%s-currentPage-%s",id,10,guiderPage);
        request.setParams(url,baseRequest);
        request.setResponseCallBack(new CallBack<String, BaseResponse>() {
            @Override
            public void execute(String s, BaseResponse jsonObject) {
                if(jsonObject.getCurrentPage()==-1){
                    lvProfession.setPullLoadEnable(false);
                }
                if(isLoadMore){
                    guiderList.addAll(BaseResponse.orEmpty(jsonObject.getAllGuideList()));
                }else{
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
        // Only the current tab is reset: its page returns to 1 and its list is emptied before the
        // request, while the other tab keeps its rows and page.
        isLoadMore = false;
        lvProfession.setPullLoadEnable(true);
        if(stadiumOrGuider==0) {
            currentPage = 1;
            stadiumList.clear();
            getProfessionByStadium();
        }else{
            guiderPage = 1;
            guiderList.clear();
            getProfessionByGuider();
        }
        // onLoad runs as soon as the fetch method returns, so the pull indicators stop before the
        // response is handled.
        onLoad();
    }

    @Override
    public void onLoadMore() {
        // Each pull raises the current tab's page before fetching; starting from page 1, two pulls
        // request pages 2 and then 3.
        if(!isLoadMore){
            isLoadMore = true;
        }
        if(stadiumOrGuider==0) {
            currentPage++;
            getProfessionByStadium();
        }else{
            guiderPage++;
            getProfessionByGuider();
        }
        onLoad();
    }
    private void onLoad() {
        if (lvProfession != null) {
            lvProfession.stopRefresh();
            lvProfession.stopLoadMore();
            lvProfession.setRefreshTime(getResources().getString(R.string.xlistview_refresh_time_just_now));
        }
    }
}
