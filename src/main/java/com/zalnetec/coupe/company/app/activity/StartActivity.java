/*
 * Shows a splash screen with a three-second skip countdown, then opens MainActivity and finishes.
 * On creation it shows the start image cached from the last launch when the network is connected,
 * or the bundled image otherwise. It also restores the saved token and sets the push alias from
 * it. It then requests startup data from the server; a reply replaces the image, caches its URL
 * for the next launch and stores the about-us URL. Either the skip label or the end of the timer
 * leaves the screen, and the hasTrans flag stops the two from both opening MainActivity.
 */
package com.zalnetec.coupe.company.app.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.jpush.AliasSetting;
import com.zalnetec.coupe.company.app.model.request.BaseRequest;
import com.zalnetec.coupe.company.app.model.response.BaseResponse;
import com.zalnetec.coupe.company.app.network.AbstractVolleyErrorListener;
import com.zalnetec.coupe.company.app.network.NetService;
import com.zalnetec.coupe.company.app.utils.ConstantUtils;
import com.zalnetec.coupe.company.app.utils.DeviceUtils;
import com.zalnetec.coupe.company.app.utils.JSONUtils;
import com.zalnetec.coupe.company.app.utils.StringUtils;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

public class StartActivity extends BaseActivity {
    private TextView tvCountDown;
    private Context mContext;
    /**
     * Set when the skip label is tapped, so the timer's onFinish does not open MainActivity a
     * second time.
     */
    private boolean hasTrans = false;
    private ImageView ivImage;
    private NetService netService;
    private final String NET_TAG = "PostRequest";
    private AbstractVolleyErrorListener mErrorListener;
    private ProgressDialog progressDialog;
    private SharedPreferences sp;
    private SharedPreferences userInfo;
    private TimeCount time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_activity);
        mContext = this;
        initWidget();
        getStartPageData();
    }

    /**
     * 函数：initWidget()
     * 描述：初始化控件，并加载相应布局
     */
    private void initWidget() {
        ivImage = (ImageView) findViewById(R.id.iv_image);
        tvCountDown = (TextView) findViewById(R.id.tv_countDown);
        // Counts down 3000 ms with a tick every 1000 ms, and each tick updates the skip label.
        time = new TimeCount(3000, 1000);
        time.start();
        tvCountDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hasTrans = true;
                if (progressDialog != null)
                    progressDialog.dismiss();
                Intent intent = new Intent(StartActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
        sp = getSharedPreferences("image", Context.MODE_PRIVATE);
        String oldImageUrl = sp.getString("START_IMAGE", "");
        // A cached URL is used only when the network is connected. With no URL or no connection
        // the bundled image is shown, and a failed load also falls back to it.
        if (!StringUtils.isEmpty(oldImageUrl)&&DeviceUtils.isNetWorkConnected(mContext)) {
                Picasso.with(mContext)
                        .load(oldImageUrl)
                        .error(R.mipmap.start)
                        .into(ivImage);
        } else {
            ivImage.setImageResource(R.mipmap.start);
        }
        userInfo = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        // The token is kept in the shared ConstantUtils field for later screens. An empty token
        // means no saved login, so the push alias is set to an empty string instead of the stored
        // user ID.
        ConstantUtils.token = userInfo.getString("TOKEN", "");
        AliasSetting aliasSetting = new AliasSetting();
        if(StringUtils.isEmpty(ConstantUtils.token)){
            aliasSetting.setAlias(getApplicationContext(),"");
        }else{
            aliasSetting.setAlias(getApplicationContext(),String.valueOf(userInfo.getString("ID", "")));
        }
    }

    @Override
    protected void onDestroy() {
        // Leaving the screen early (e.g. Back) stops the countdown, so it opens nothing later.
        time.cancel();
        super.onDestroy();
    }

    private void getStartPageData() {
        BaseRequest baseRequest = new BaseRequest();
        Map params = new HashMap();
        // The request body is an empty BaseRequest serialized to a string and sent under the
        // single parameter key.
        params.put("key", JSONUtils.getStringFromObject(baseRequest));
        Log.d("tag", "param: " + params);
        if (DeviceUtils.ifAvailable(mContext)) {
            callInterface("/api-index-startup", params);
        }
    }

    public void callInterface(String interfaceUrl, Map param) {
        // The dialog is indeterminate and cancelable. Both the reply and error paths dismiss it,
        // and the skip and timer paths also dismiss it before leaving.
        progressDialog = ProgressDialog.show(mContext, "", mContext.getResources().getString(R.string.wait), true, true);
        mErrorListener = new AbstractVolleyErrorListener(mContext) {
            @Override
            public void onError() {
                if (progressDialog != null)
                    progressDialog.dismiss();
                Log.e(NET_TAG, "onError");
            }
        };
        netService = new NetService(NET_TAG, mErrorListener);
        netService.callInterface(interfaceUrl, new Response.Listener<BaseResponse>() {
            @Override
            public void onResponse(BaseResponse response) {
                if (response != null) {
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    // The URL is cached under START_IMAGE only when it is non-empty, so an empty
                    // reply keeps the previous image for the next launch.
                    String imageUrl = response.getStartup().getUrl();
                    if (StringUtils.isNotEmpty(imageUrl)) {
                        Picasso.with(mContext)
                                .load(imageUrl)
                                .error(R.mipmap.start)
                                .into(ivImage);
                        SharedPreferences.Editor edit =sp.edit();
                        edit.putString("START_IMAGE", imageUrl);
                        edit.apply();
                    }
                    ConstantUtils.aboutUsUrl=response.getAboutUs().getUrl();
                }
            }
        }, param);
    }

    /**
     * 定义一个倒计时的内部类
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {
            if (!hasTrans) {
                if (progressDialog != null)
                    progressDialog.dismiss();
                Intent intent = new Intent(StartActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Adding 999 before dividing rounds the remaining time up to whole seconds, so 2400 ms
            // shows 3 and 1000 ms shows 1.
            tvCountDown.setText(String.format("%s 跳过", (millisUntilFinished + 999) / 1000));
        }

    }
}
