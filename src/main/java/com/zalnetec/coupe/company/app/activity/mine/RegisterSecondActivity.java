/*
 * Second step of phone registration: takes the number passed in the "tel" extra, lets the user
 * enter the SMS code, and checks it with the server before moving on. A 60-second countdown starts
 * as soon as the screen is built and keeps the resend text disabled while it runs. Resending
 * restarts the countdown and calls "/api-index-returnSecuritycode" again. Next sends the number
 * and trimmed code to "/api-index-checkSmscode", and its callback opens RegisterThirdActivity with
 * both values.
 */
package com.zalnetec.coupe.company.app.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.BaseActivity;
import com.zalnetec.coupe.company.app.model.User;
import com.zalnetec.coupe.company.app.model.response.BaseResponse;
import com.zalnetec.coupe.company.app.network.PostRequest;
import com.zalnetec.coupe.company.app.utils.CallBack;
import com.zalnetec.coupe.company.app.utils.DeviceUtils;
import com.zalnetec.coupe.company.app.utils.StringUtils;
import com.zalnetec.coupe.company.app.view.CallServiceView;
import com.zalnetec.coupe.company.app.view.TitleView;

/**
 * The inner TimeCount class writes to tvSendAgain, so a timer is started only after initWidget has
 * looked that view up.
 */
public class RegisterSecondActivity extends BaseActivity implements View.OnClickListener {
    private InputMethodManager inputMethodManager;
    private Context mContext;
    private EditText etAuthCode;
    private Button btnNext;
    /**
     * Holds the trimmed entry from the latest Next click and is overwritten on each click.
     */
    private String authCode = "";
    private TextView tvAuthCodeHint;
    //接收手机号码
    private String tel;
    private TextView tvSendAgain;
    private TextView tvCallService;
    private CallServiceView callServiceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_second_activity);
        mContext = this;
        // Requires the launching Intent to carry extras with "tel"; getExtras() returns null when
        // there are none, and this call would then throw.
        tel = getIntent().getExtras().getString("tel");
        setupTitleView();
        initWidget();
    }

    private void setupTitleView() {
        TitleView titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setLeftText(getResources().getString(R.string.register_phone));
        titleView.setLeftBtnImage(R.mipmap.back);
        titleView.setLeftLayoutOnClicker(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initWidget() {
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        etAuthCode = (EditText) findViewById(R.id.et_authCode);
        btnNext = (Button) findViewById(R.id.btn_next);
        tvAuthCodeHint = (TextView) findViewById(R.id.tv_authCodeHint);
        tvSendAgain = (TextView) findViewById(R.id.tv_sendAgain);
        tvCallService = (TextView) findViewById(R.id.tv_call_service);
        tvCallService.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        tvSendAgain.setOnClickListener(this);
        // Shows the received number in the prompt, so tel must be read before initWidget runs.
        tvAuthCodeHint.setText(String.format("请输入%s收到的短信验证码", tel));
        String callService = getResources().getString(R.string.to_call_service);
        StringUtils.changeTextColor(tvCallService, callService, getResources().getColor(R.color.pink_text), 8, callService.length());
        callServiceView = new CallServiceView(this);
        // Started straight away because the previous screen has already requested a code for this
        // number.
        TimeCount time = new TimeCount(60000, 1000);//总时长60s，间隔1s
        time.start();
    }

    @Override
    public void onClick(View v) {
        DeviceUtils.hideInputMethodManager(inputMethodManager, v);
        if (v == tvSendAgain) {
            // A fresh timer starts on each resend, and its ticks keep tvSendAgain unclickable
            // until the 60 seconds run out.
            TimeCount time = new TimeCount(60000, 1000);//总时长60s，间隔1s
            time.start();
            getAuthCode(tel);
        } else if (v == btnNext) {
            authCode = etAuthCode.getText().toString().trim();
            // Because the text was trimmed, whitespace-only input counts as empty and no request
            // is made.
            if (StringUtils.isEmpty(authCode)) {
                Toast.makeText(mContext, R.string.verification_not_null, Toast.LENGTH_SHORT).show();
            } else {
                checkAuthCode(tel, authCode);
            }
        } else if (v == tvCallService) {
            callServiceView.showPopupWindow(v);
        }
    }

    private void getAuthCode(String tel) {
        PostRequest request = new PostRequest(mContext);
        User user = new User();
        user.setPhone(tel);
        request.setParams("/api-index-returnSecuritycode", user);
        request.setResponseCallBack(new CallBack<String, BaseResponse>() {
            @Override
            public void execute(String content, BaseResponse jsonObject) {
                // The callback only confirms with a toast and does not read the response.
                Toast.makeText(mContext, "验证码已发送到您的手机", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void checkAuthCode(final String tel, final String authCode) {
        PostRequest request = new PostRequest(mContext);
        User user = new User();
        user.setPhone(tel);
        user.setSecurityCode(authCode);
        request.setParams("/api-index-checkSmscode", user);
        request.setResponseCallBack(new CallBack<String, BaseResponse>() {
            @Override
            public void execute(String content, BaseResponse jsonObject) {
                // Both values are forwarded unchanged, so the next step has the checked number and
                // code.
                Intent intent = new Intent(mContext, RegisterThirdActivity.class);
                intent.putExtra("tel", tel);
                intent.putExtra("authCode", authCode);
                startActivity(intent);
            }
        });

    }

    /* 定义一个倒计时的内部类 */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            // Here the total is 60000 ms and the interval 1000 ms, giving about one tick per
            // second.
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Re-enables the resend text and sets it back to the pink colour resource once the
            // countdown ends.
            tvSendAgain.setClickable(true);
            tvSendAgain.setText(getResources().getString(R.string.send_again));
            tvSendAgain.setBackgroundColor(getResources().getColor(R.color.pink));
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            tvSendAgain.setClickable(false);
            // Integer division turns milliseconds into whole seconds, so with 59400 ms remaining
            // the label is followed by 59.
            tvSendAgain.setText(getResources().getString(R.string.send_again) + millisUntilFinished / 1000);
            tvSendAgain.setBackgroundColor(getResources().getColor(R.color.gray_bg));
        }
    }
}
