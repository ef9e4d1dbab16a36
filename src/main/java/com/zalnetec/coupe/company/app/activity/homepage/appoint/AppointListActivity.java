/*
 * Shows the appointment home page as a pull-to-refresh list whose header is a banner of popular
 * guides and whose rows come from a subject list, a story guide list and a URL in one JSON
 * response. A refresh first shows the response cached under the key "appoint", if any, and then
 * asks the network for a fresh copy. Each fresh response is cached and passed to setData, which
 * fills the banner, the list and the adapter. The adapter gets professionList when it is built and
 * keeps that list object, which setData only appends to, so every caller clears it before calling
 * setData.
 */
package com.zalnetec.coupe.company.app.activity.homepage.appoint;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.zalnetec.coupe.company.app.ASimpleCache.org.afinal.simplecache.ACache;
import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.BaseActivity;
import com.zalnetec.coupe.company.app.adapter.AppointListAdapter;
import com.zalnetec.coupe.company.app.model.Guider;
import com.zalnetec.coupe.company.app.model.Profession;
import com.zalnetec.coupe.company.app.network.AbstractVolleyErrorListener;
import com.zalnetec.coupe.company.app.network.NetService;
import com.zalnetec.coupe.company.app.utils.DeviceUtils;
import com.zalnetec.coupe.company.app.view.AppointBannerView;
import com.zalnetec.coupe.company.app.view.PullUpDownListView;
import com.zalnetec.coupe.company.app.view.TitleView;

import java.util.ArrayList;
import java.util.List;

public class AppointListActivity extends BaseActivity implements OnClickListener, PullUpDownListView.IListViewListener{

    private PullUpDownListView lvAppointList;
    /**
     * Starts empty, and setData swaps in the response's "story_guide_list" array, so the adapter
     * learns of the new array only through update.
     */
    private JSONArray appointList = new JSONArray();
    /**
     * Filled in place and never swapped, since the adapter holds this same list object from the
     * moment it is built.
     */
    private List<Profession> professionList = new ArrayList<>();
    private AppointBannerView bannerView;

    private AppointListAdapter appointListAdapter;

    private ProgressDialog progressDialog;
    private NetService netService;
    /**
     * Serves as both the request tag given to NetService and the log tag for errors.
     */
    private final String NET_TAG = "PostRequest";
    private AbstractVolleyErrorListener mErrorListener;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appoint_list_activity);
        mContext = this;
        setupTitleView();
        initWidget();
    }

    private void setupTitleView() {
        TitleView titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setLeftBtnImage(R.mipmap.back);
        titleView.setLeftText(getResources().getString(R.string.appoint));
        titleView.setRightBtn(getResources().getString(R.string.my_appoint));

        titleView.setLeftLayoutOnClicker(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setRightBtnOnClicker(new OnClickListener() {
            @Override
            public void onClick(View v) {
                    Intent intent = new Intent(mContext, MyAppointFragmentActivity.class);
                    startActivity(intent);

            }
        });
    }

    private void initWidget() {
        lvAppointList = (PullUpDownListView) findViewById(R.id.lv_appointList);
        lvAppointList.setPullLoadEnable(false);
        lvAppointList.setPullRefreshEnable(true);
        lvAppointList.setListViewListener(this);
        lvAppointList.startPullRefresh();
        lvAppointList.setFocusable(false);

        View headerView = getLayoutInflater().inflate(R.layout.appoint_head, null);
        bannerView = (AppointBannerView)headerView.findViewById(R.id.bannerView);
        int width = DeviceUtils.getWindowWidth(mContext);
        // Makes the banner two thirds as tall as it is wide, for example 720 pixels high on a
        // window 1080 pixels wide.
        int height = width * 2 / 3;
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width, height);
        bannerView.setLayoutParams(param);
        lvAppointList.addHeaderView(headerView);

        // Starts with empty lists and an empty URL until setData pushes real data through update.
        appointListAdapter = new AppointListAdapter(mContext, appointList, professionList, "");
        lvAppointList.setAdapter(appointListAdapter);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Sends nothing when DeviceUtils.ifAvailable returns false. Each call makes a new error
     * listener and NetService and shows a progress dialog that the user can cancel; the response
     * arrives later through the listener, not before this method returns.
     */
    private void getAppointList() {
       if (DeviceUtils.ifAvailable(mContext)) {
               progressDialog = ProgressDialog.show(mContext, "",
                       mContext.getResources().getString(R.string.wait), true, true);
           mErrorListener = new AbstractVolleyErrorListener(mContext) {

               @Override
               public void onError() {
                   // Guards the dismiss in case the dialog was never assigned.
                   if (progressDialog != null) {
                       progressDialog.dismiss();
                   }
                   Log.e(NET_TAG, "onError");
               }
           };
           netService = new NetService(NET_TAG, mErrorListener);

           netService.callInterfaceHomepage("/api_v12-index-appointPage", new Response.Listener<JSONObject>() {

               @Override
               public void onResponse(JSONObject jsonObject) {
                   // A null response is skipped, so the list keeps what it already shows.
                   if(jsonObject != null){
                       if (progressDialog != null) {
                           progressDialog.dismiss();
                       }

                       // setData appends subjects, so clearing here keeps them from doubling on
                       // each reload.
                       if (professionList != null) {
                           professionList.clear();
                       }

                       // Kept so the next onRefresh can show this page at once, before the network
                       // answers.
                       ACache.get(mContext).put("appoint", jsonObject);
                       setData(jsonObject);
                   }

               }
           }, "");
       }
    }

    /**
     * The banner is stopped before its images are replaced. If any guide fails to convert, the
     * exception is caught and setImages is skipped, so the banner keeps its old images.
     */
    private void setData(JSONObject jsonObject) {
        if (bannerView != null) {
            bannerView.stopPlay();
            try {
                JSONArray jsonArray = jsonObject.getJSONArray("popularGuide_list");
                try {
                    List<Guider> list =  new ArrayList<>();
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        Guider guider = JSONObject.toJavaObject(object, Guider.class);
                        list.add(guider);
                    }
                    bannerView.setImages(list);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            JSONArray jsonArray = jsonObject.getJSONArray("subject_list");
            try {
                // A failure partway through keeps the subjects already added and drops the rest.
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    Profession profession = JSONObject.toJavaObject(object, Profession.class);
                    professionList.add(profession);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        appointList = jsonObject.getJSONArray("story_guide_list");

        // Builds the adapter only if none exists yet; otherwise update passes it the new array,
        // the same subject list and the response's "url".
        if (appointListAdapter == null) {
            appointListAdapter = new AppointListAdapter(mContext, appointList, professionList, jsonObject.getString("url"));
            lvAppointList.setAdapter(appointListAdapter);
        } else {
            appointListAdapter.update(appointList, professionList, jsonObject.getString("url"));
        }

    }

    @Override
    public void onRefresh() {
        // Show the cached page first, then reload it from the network
        JSONObject object = (JSONObject) ACache.get(mContext).getAsObject("appoint");
        if (object != null) {
            // Cleared first, since setData adds to professionList without clearing it.
            professionList.clear();
            setData(object);
        }
        // The request runs asynchronously, so onLoad on the next line stops the refresh indicator
        // before fresh data arrives.
        getAppointList();
       onLoad();
    }

    @Override
    public void onLoadMore() {
        // Load more is turned off in initWidget, so this only resets the list's indicators.
        onLoad();
    }


    /**
     * Stops both the refresh and the load-more indicators and marks the refresh time as just now.
     */
    private void onLoad() {
        if (lvAppointList != null) {
            lvAppointList.stopRefresh();
            lvAppointList.stopLoadMore();
            lvAppointList.setRefreshTime(getResources().getString(R.string.xlistview_refresh_time_just_now));
        }
    }
}
