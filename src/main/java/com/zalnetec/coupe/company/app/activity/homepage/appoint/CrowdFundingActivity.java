/*
 * Lets the user apply for crowdfunding at one venue. The venue id comes from the launching intent
 * and is used both to fetch the venue's details and date list and to submit the application. The
 * dates appear under a header that shows the venue's image, name and address. A callback from the
 * adapter records the user's chosen dates. The right title button posts the token, venue id and
 * chosen dates, then opens MyAppointFragmentActivity and closes this screen.
 */
package com.zalnetec.coupe.company.app.activity.homepage.appoint;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.BaseActivity;
import com.zalnetec.coupe.company.app.adapter.DateListAdapter;
import com.zalnetec.coupe.company.app.model.ExpectTime;
import com.zalnetec.coupe.company.app.model.Stadium;
import com.zalnetec.coupe.company.app.model.request.BaseRequest;
import com.zalnetec.coupe.company.app.model.response.BaseResponse;
import com.zalnetec.coupe.company.app.network.PostRequest;
import com.zalnetec.coupe.company.app.utils.BitmapUtils;
import com.zalnetec.coupe.company.app.utils.CallBack;
import com.zalnetec.coupe.company.app.utils.ConstantUtils;
import com.zalnetec.coupe.company.app.utils.StringUtils;
import com.zalnetec.coupe.company.app.view.EmptyView;
import com.zalnetec.coupe.company.app.view.TitleView;

import java.util.ArrayList;
import java.util.List;

public class CrowdFundingActivity extends BaseActivity {

    private ListView lvDateList;

    /**
     * Replaced by the list from the response, which is then passed to the adapter.
     */
    private List<ExpectTime> dateList = new ArrayList<>();
    private DateListAdapter dateListAdapter;

    private Context mContext;

    private ImageView ivImage;
    private TextView tvStadiumName, tvAddress, tvPrice;

    /**
     * Replaced wholesale by the adapter's callback, and it stays empty until the user chooses a
     * date, so an early submit sends an empty list.
     */
    private List<ExpectTime> chooseDateList = new ArrayList<>();

    private String venueId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crowdfunding_activity);
        mContext = this;
        // The starting intent must carry extras; their "venue_id" value is used in both requests.
        venueId = getIntent().getExtras().getString("venue_id");

        setupTitleView();
        initWidget();
        // Must run after initWidget, because the response callback writes into the header views
        // and the adapter.
        getStadiumAndTime();

    }

    private void setupTitleView() {
        TitleView titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setLeftBtnImage(R.mipmap.back);
        titleView.setLeftText(getResources().getString(R.string.apply_crowd_funding));
        titleView.setRightBtn(getResources().getString(R.string.apply_crowd_funding));

        titleView.setLeftLayoutOnClicker(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleView.setRightBtnOnClicker(new OnClickListener() {

            @Override
            public void onClick(View v) {
                crowdFunding();
            }
        });
    }

    private void initWidget() {
        View headerView = getLayoutInflater().inflate(R.layout.crowdfunding_head_view, null);
        ivImage = (ImageView) headerView.findViewById(R.id.iv_image);
        tvStadiumName = (TextView) headerView.findViewById(R.id.tv_stadiumName);
        tvAddress = (TextView) headerView.findViewById(R.id.tv_address);
       tvPrice = (TextView) headerView.findViewById(R.id.tv_price);
        lvDateList = (ListView) findViewById(R.id.lv_dateList);

        // The header is added before setAdapter, which older ListView versions require.
        lvDateList.addHeaderView(headerView);
        dateListAdapter = new DateListAdapter(mContext, dateList);
        lvDateList.setAdapter(dateListAdapter);
        dateListAdapter.setCallChooseListBack(new CallBack<String, List<ExpectTime>>() {
            @Override
            public void execute(String s, List<ExpectTime> expectTimes) {
                chooseDateList = expectTimes;
            }
        });
    }

    private void getStadiumAndTime() {
        PostRequest request = new PostRequest(mContext);
        BaseRequest baseRequest = new BaseRequest();
        // For a venue id of "12", this gives "/api-Appoint-holiday-venue_id-12".
        String url = String.format("/api-Appoint-holiday-venue_id-%s", venueId);
        request.setParams(url, baseRequest);
        request.setResponseCallBack(new CallBack<String, BaseResponse>() {
            @Override
            public void execute(String s, BaseResponse jsonObject) {
                Stadium stadium = jsonObject.getStadium();
                // The image view is hidden when the venue has no image URL, so no empty image
                // takes up space in the header.
                if (StringUtils.isEmpty(stadium.getImageUrl())) {
                    ivImage.setVisibility(View.GONE);
                } else {
                    ivImage.setVisibility(View.VISIBLE);
                    BitmapUtils.displayImage(stadium.getImageUrl(), ivImage,false, 0);
                }
                tvStadiumName.setText(stadium.getName());
                tvAddress.setText(stadium.getAddress());
                dateList = jsonObject.getExpectTimeList();
                // A null list leaves the screen as it is. An empty list adds an EmptyView with a
                // "no date" message to the list's parent and sets it as the list's empty view;
                // otherwise the adapter gets the dates.
                if (dateList != null) {
                    if (dateList.size() == 0) {
                        EmptyView emptyView = new EmptyView(mContext);
                        emptyView.setText(mContext.getResources().getText(R.string.no_date).toString());
                        ((ViewGroup)lvDateList.getParent()).addView(emptyView);
                        lvDateList.setEmptyView(emptyView);
                    } else {
                        dateListAdapter.update(dateList);
                    }
                }
            }
        });
    }

    private void crowdFunding() {
        PostRequest request = new PostRequest(mContext);
        // The Stadium model also serves as the request body, carrying the token, the venue id and
        // the chosen dates.
        Stadium stadium = new Stadium();
        stadium.setToken(ConstantUtils.token);
        stadium.setVenueId(venueId);
        stadium.setExpectTimeList(chooseDateList);
        request.setParams("/api-Appoint-applyCrowdwish", stadium);
        request.setResponseCallBack(new CallBack<String, BaseResponse>() {
            @Override
            public void execute(String s, BaseResponse jsonObject) {
                // Runs only in the success callback. It then sends the user to their appointment
                // list and finishes, so Back does not return to this form.
                Toast.makeText(mContext, "申请成功，请等待审核", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(mContext, MyAppointFragmentActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }
}
