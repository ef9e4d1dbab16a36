/*
 * Collects a name, a phone number and a participant count for one activity and posts them as an
 * enrollment request. onCreate reads the chosen Activities from the launching Intent, and
 * initWidget shows its title and time range and wires the form. A submit click reads the text
 * fields and isValid gates the request. submitApply then packs the activity ids, the shared token
 * and the form values into JSON, and callInterface sends it through NetService while a progress
 * dialog shows. A reply with code 0 opens ApplySuccessActivity with the reply's fields and closes
 * this screen; any other code shows the server message and keeps the form.
 */
package com.zalnetec.coupe.company.app.activity.homepage.activity;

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
import com.zalnetec.coupe.company.app.model.Activities;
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
 * Description 填写报名信息Activity
 */
public class FillApplyInfoActivity extends BaseActivity implements View.OnClickListener {
	private Context mContext;

	private LinearLayout llRoot, llName, llPhone, llParticipants;
	private TextView tvTitle, tvTime;
	private EditText etName, etPhone, etParticipants;
	private Button btnSubmitInfo;

	private Activities mActivities;
	private ParticipantSelectorView participantSelectorView;
	private InputMethodManager inputMethodManager;
    private ProgressDialog progressDialog;

    private NetService netService;
    private AbstractVolleyErrorListener mErrorListener;
    private final String NET_TAG = "PostRequest";
    /**
     * Only participants starts as ""; name and phone stay null until the first submit click reads
     * the fields. participants keeps "" until the selector callback sets it, so isValid rejects a
     * submit made before a count is picked.
     */
    private String name, phone, participants = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fill_apply_info_activity);
		mContext = this;

		// The launching Intent must carry an Activities object under the "activity" key; its
		// title, times, id and field id are all read later.
		mActivities = (Activities) getIntent().getExtras().getSerializable("activity");

		setupTitleView();
		initWidget();
	}

	private void setupTitleView() {
		TitleView titleView = (TitleView) findViewById(R.id.title_view);
		titleView.setLeftBtnImage(R.mipmap.back);
		titleView.setLeftText(getResources().getString(R.string.fill_in_apply_info));
		titleView.setLeftLayoutOnClicker(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleView.setRightBtnOnClicker(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	private void initWidget() {
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		llRoot = (LinearLayout) findViewById(R.id.ll_root);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTime = (TextView) findViewById(R.id.tv_time);
		etName = (EditText) findViewById(R.id.et_name);
		etPhone = (EditText) findViewById(R.id.et_phone);
		etParticipants = (EditText) findViewById(R.id.et_participants);
		btnSubmitInfo = (Button) findViewById(R.id.btn_submitApplyInfo);

		// Not focusable, so a tap raises no keyboard and reaches onClick, which opens the selector
		// popup instead; the field only ever shows the chosen label.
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

		tvTitle.setText(mActivities.getTitle());
		tvTime.setText(String.format("%s 至 %s", mActivities.getStartTime(), mActivities.getEndTime()));

		participantSelectorView = new ParticipantSelectorView(this);
		// The selector reports a position and its label; the label is shown while the position
		// decides the value sent. Position 0 gives "1", 1 gives "2", and any other position, say
		// 4, gives "3".
		participantSelectorView.setCallPeopleNumBack(new CallBack<Integer, String>() {
			@Override
			public void execute(Integer pos, String label) {
				etParticipants.setText(label);
                if(pos == 0) {
                    participants = "1";
                }else if(pos == 1) {
                    participants = "2";
                }else {
                    participants = "3";
                }
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == llRoot) {
			DeviceUtils.hideInputMethodManager(inputMethodManager, v);
		} else if (v == etParticipants) {
			DeviceUtils.hideInputMethodManager(inputMethodManager, v);
			participantSelectorView.showPopupWindow(v);
		} else if (v == btnSubmitInfo) {
            // Both fields are trimmed, so input of only spaces counts as blank in isValid, and a
            // phone with surrounding spaces is measured without them.
            name = etName.getText().toString().trim();
            phone = etPhone.getText().toString().trim();

            if(isValid(name, phone, participants)) {
                submitApply();
            }
		}
	}

    private void submitApply() {
        // A fresh Activities carries only the fields the enroll call needs rather than the whole
        // passed-in object.
        Activities activities = new Activities();
        activities.setToken(ConstantUtils.token);
        activities.setId(mActivities.getId());
        activities.setFieldId(mActivities.getFieldId());
        activities.setName(name);
        activities.setPhone(phone);
        activities.setParticipants(participants);

        // The request body holds one entry, "key", whose value is the JSON form of that object.
        Map param = new HashMap();
        param.put("key", JSONUtils.getStringFromObject(activities));
        Log.d("tag", "param: " + param);
        // When DeviceUtils.ifAvailable returns false, nothing is sent and no dialog or message is
        // shown.
        if(DeviceUtils.ifAvailable(mContext)) {
            callInterface("/api_v12-Activity-enrollActivity", param); //请求
        }
    }

    /**
     * Each call makes a new dialog, error listener and NetService; the dialog is indeterminate and
     * cancelable, and it is dismissed by the error callback or by a non-null reply.
     */
    public void callInterface(String url, Map param) {
        //弹出等待框
        progressDialog = ProgressDialog.show(mContext, "", mContext.getResources().getString(R.string.wait), true, true);
        //实例化错误监听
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
        netService.callInterfaceActivity(url, new Response.Listener<ActivityResponse>() {
            @Override
            public void onResponse(ActivityResponse response) {
                if (response != null) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

                    if (response.getCode() == 0) { //成功
                        Intent it = new Intent(mContext, ApplySuccessActivity.class);
                        it.putExtra("id", response.getId());
                        it.putExtra("title", response.getTitle());
                        it.putExtra("address", response.getAddress());
                        it.putExtra("time", response.getTime());
                        it.putExtra("participants", response.getParticipants());
                        startActivity(it);
                        // finish removes the form from the back stack, so going back from the
                        // success screen does not return to it.
                        finish();
                    }else {
                        // A non-zero code leaves the form filled so the user can correct it and
                        // submit again.
                        Toast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

            }
        }, param);
    }

    /**
     * 判断输入是否有效
     */
    private boolean isValid(String name, String tel, String participants) {
        // Checks run in order and at most one toast is shown: any blank value gives fill_info;
        // otherwise a phone whose length is not exactly 11 gives tel_not_valid. For example
        // "12345" fails, while any 11-character string passes, since only the length is checked.
        boolean isValid = false;
        if (!StringUtils.isBlank(name) && !StringUtils.isBlank(tel) && !StringUtils.isBlank(participants)) {
            if (tel.length() != 11) {
                Toast.makeText(mContext, R.string.tel_not_valid, Toast.LENGTH_SHORT).show();
            } else {
                isValid = true;
            }
        } else {
            Toast.makeText(mContext, R.string.fill_info, Toast.LENGTH_SHORT).show();
        }
        return isValid;
    }
}
