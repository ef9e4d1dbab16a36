/*
 * Collects a name, phone number and participant count for a crowdfunding event passed in as a
 * MyAppoint, then submits the sign-up to the server. onCreate reads the event from the intent,
 * builds the title bar and shows the event details. Taps on the participants field open a popup
 * selector that sets participants. A submit tap runs isValid, then submitApply, which serializes
 * the form to JSON and sends it through callInterface. A success code opens
 * MyAppointFragmentActivity and closes this screen; any other code shows the server's message.
 */
package com.zalnetec.coupe.company.app.activity.homepage.appoint;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.BaseActivity;
import com.zalnetec.coupe.company.app.model.MyAppoint;
import com.zalnetec.coupe.company.app.model.response.ActivityResponse;
import com.zalnetec.coupe.company.app.network.AbstractVolleyErrorListener;
import com.zalnetec.coupe.company.app.network.NetService;
import com.zalnetec.coupe.company.app.utils.CallBack;
import com.zalnetec.coupe.company.app.utils.ConstantUtils;
import com.zalnetec.coupe.company.app.utils.DeviceUtils;
import com.zalnetec.coupe.company.app.utils.JSONUtils;
import com.zalnetec.coupe.company.app.utils.StringUtils;
import com.zalnetec.coupe.company.app.view.TitleView;
import com.zalnetec.coupe.company.app.widget.wheelview.ParticipantSelectorView;

import java.util.HashMap;
import java.util.Map;

/**
 * 填写众筹报名信息
 */
public class ApplyCrowdFundingActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;
    private InputMethodManager inputMethodManager;

    private LinearLayout llRoot;
    private TextView tvTitle;
    private TextView tvType;
    private TextView tvTime;
    private TextView tvEndTime;
    private TextView tvParticipant;
    private TextView tvStatus;

    private LinearLayout llName;//姓名
    private EditText etName;
    private LinearLayout llPhone;//联系电话
    private EditText etPhone;
    private LinearLayout llParticipants;//参加人数
    private EditText etParticipants;

    private Button btnSubmitInfo;

    private String name;
    private String phone;
    /**
     * Count sent to the server, set only by the selector callback; it starts empty, so submitting
     * before picking a count fails validation.
     */
    private String participants = "";

    /**
     * Event being applied for, read from the launching intent; its vcId identifies the event in
     * the submission.
     */
    private MyAppoint myAppoint;

    private ParticipantSelectorView participantSelectorView;

    private NetService netService;
    private ProgressDialog progressDialog;

    /**
     * Log tag for network errors, also passed to NetService as its tag.
     */
    private final String NET_TAG = "PostRequest";
    private AbstractVolleyErrorListener mErrorListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apply_crowd_funding_activity);
        mContext = this;

        // The launching intent must carry extras with a serializable "myAppoint"; initWidget reads
        // its fields right away.
        myAppoint = (MyAppoint) getIntent().getExtras().getSerializable("myAppoint");

        //初始化标题栏
        setupTitleView();
        //初始化
        initWidget();
    }

    //设置标题栏布局
    private void setupTitleView() {
        TitleView titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setLeftBtnImage(R.mipmap.back);
        titleView.setLeftText(getResources().getString(R.string.fill_in_apply_info));
        titleView.setLeftLayoutOnClicker(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApplyCrowdFundingActivity.this.finish();
            }
        });
        titleView.setRightBtnOnClicker(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    //初始化
    private void initWidget() {
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        llRoot = (LinearLayout) findViewById(R.id.ll_root);

        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvType = (TextView) findViewById(R.id.tv_type);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvEndTime = (TextView) findViewById(R.id.tv_endTime);
        tvParticipant = (TextView) findViewById(R.id.tv_participant);
        tvStatus = (TextView) findViewById(R.id.tv_status);

        etName = (EditText) findViewById(R.id.et_name);//姓名
        etPhone = (EditText) findViewById(R.id.et_phone);
        etParticipants = (EditText) findViewById(R.id.et_participants);

        btnSubmitInfo = (Button) findViewById(R.id.btn_submitApplyInfo);

        // Not focusable, so a tap does not open the keyboard and instead reaches onClick, which
        // shows the selector popup.
        etParticipants.setFocusable(false);
        etParticipants.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });

        llRoot.setOnClickListener(this);
        etParticipants.setOnClickListener(this);
        btnSubmitInfo.setOnClickListener(this);

        tvTitle.setText(myAppoint.getTitle());
        // A price of exactly "0" is shown as the free label; any other price is shown as-is in the
        // dark pink color.
        if (StringUtils.isNotEmpty(myAppoint.getPrice()) && myAppoint.getPrice().equals("0")) {
            tvType.setText("免费");
        } else {
            tvType.setText(myAppoint.getPrice());
            tvType.setTextColor(getResources().getColor(R.color.pink_dark));
        }
        tvTime.setText(String.format("活动时间：%s", myAppoint.getActivityTime()));
        tvEndTime.setText(String.format("报名截止：%s", myAppoint.getDeadline()));
        // Shows joined over total capacity, for example 5 joined of 20 as "已报名：5/20".
        tvParticipant.setText(String.format("已报名：%s/%s", myAppoint.getJoinNum(), myAppoint.getAllNum()));
        tvStatus.setText(myAppoint.getStatus());
        //人数选择
        participantSelectorView = new ParticipantSelectorView(this);
        participantSelectorView.setCallPeopleNumBack(new CallBack<Integer, String>() {
            @Override
            public void execute(Integer pos, String label) {
                etParticipants.setText(label);
                // Maps the selector position to a count: position 0 gives "1", position 1 gives
                // "2", and every later position gives "3".
                if (pos == 0) {
                    participants = "1";
                } else if (pos == 1) {
                    participants = "2";
                } else {
                    participants = "3";
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Tapping the background only hides the keyboard.
        if (v == llRoot) {
            //软件盘收起
            DeviceUtils.hideInputMethodManager(inputMethodManager, v);
        } else if (v == etParticipants) {
            DeviceUtils.hideInputMethodManager(inputMethodManager, v);
            participantSelectorView.showPopupWindow(v);
        } else if (v == btnSubmitInfo) {
            // Input is trimmed before validation, so a name of only spaces counts as blank.
            name = etName.getText().toString().trim();
            phone = etPhone.getText().toString().trim();
            if (isValid(name, phone, participants)) {
                //提交众筹报名请求
                submitApply();
            }
        }
    }

    //提交众筹报名请求
    private void submitApply() {
        MyAppoint myApply = new MyAppoint();
        myApply.setToken(ConstantUtils.token);
        myApply.setVcId(myAppoint.getVcId());
        myApply.setName(name);
        myApply.setPhone(phone);
        myApply.setParticipants(participants);

        Map<String, String> params = new HashMap<String, String>();
        // The whole form is sent as one JSON string under the "key" parameter.
        params.put("key", JSONUtils.getStringFromObject(myApply));

        // The request is sent only when the device check passes; otherwise nothing is submitted
        // and no dialog is shown.
        if (DeviceUtils.ifAvailable(mContext)) {
            callInterface("/api_v12-Crowd-joinCrowd", params);
        }
    }

    /****************************** 网络操作 *******************************/
    public void callInterface(String interfaceUrl, Map param) {
        /**
         * 数据加载对话框
         */

            progressDialog = ProgressDialog.show(mContext, "",
                    mContext.getResources().getString(R.string.wait), true, true);

            // On a network error the dialog is dismissed and the error logged, so the form stays
            // open for another try.
            mErrorListener = new AbstractVolleyErrorListener(mContext) {
                @Override
                public void onError() {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    Log.e(NET_TAG, "onError");
                }
            };

        /**
         * 提交报名
         */
        netService = new NetService(NET_TAG, mErrorListener);
        netService.callInterfaceActivity(interfaceUrl, new Response.Listener<ActivityResponse>() {
            @Override
            public void onResponse(ActivityResponse response) {
                if (response != null) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // Code 0 means the sign-up was accepted: a toast confirms it, the user's
                    // appointments screen opens and this activity finishes.
                    if (response.getCode() == 0) {
                        Toast.makeText(mContext, "众筹报名成功！可在“我的约吧”中查看", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(mContext, MyAppointFragmentActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        // Any other code shows the server's message and keeps the form open.
                        Toast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, param);
    }

    //信息验证
    private boolean isValid(String name, String phone, String attendees) {
        boolean flag = false;
        // All three fields must be non-blank; then the phone must be exactly 11 characters, so a
        // 10-digit "1380013800" gets the invalid-phone toast.
        if (StringUtils.isBlank(name) || StringUtils.isBlank(phone) || StringUtils.isBlank(attendees)) {
            Toast.makeText(mContext, R.string.fill_info, Toast.LENGTH_SHORT).show();
        } else if (phone.length() != 11) {
            Toast.makeText(mContext, R.string.tel_not_valid, Toast.LENGTH_SHORT).show();
        } else {
            flag = true;
        }
        return flag;
    }
}
