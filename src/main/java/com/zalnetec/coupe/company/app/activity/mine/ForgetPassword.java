/*
 * Second step of password recovery: it collects the SMS verification code and a new password typed
 * twice, checks them locally, and posts them with the phone number taken from the launching
 * intent. A 60-second TimeCount starts as soon as the views are bound, and the countdown field it
 * updates decides whether a tap on the counter text may request a fresh code. When the reset
 * request succeeds, the screen returns result FORGET_PASSWORD and closes. That result lets the
 * launching screen close as well.
 */
package com.zalnetec.coupe.company.app.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.BaseActivity;
import com.zalnetec.coupe.company.app.model.User;
import com.zalnetec.coupe.company.app.model.response.BaseResponse;
import com.zalnetec.coupe.company.app.network.PostRequest;
import com.zalnetec.coupe.company.app.utils.CallBack;
import com.zalnetec.coupe.company.app.utils.ConstantUtils;
import com.zalnetec.coupe.company.app.utils.DeviceUtils;
import com.zalnetec.coupe.company.app.utils.StringUtils;
import com.zalnetec.coupe.company.app.view.TitleView;

public class ForgetPassword extends BaseActivity {

    private Button btUpdatePassword;
    /**
     * One timer instance is created and reused. Each resend calls start() on it again, and its
     * ticks rewrite tvCounter and update countdown.
     */
    private TimeCount time;
    private TextView tvCounter;
    private EditText etVerification;
    private EditText etNewpassword;

    private String phoneNumber;
    private String code;

    private TitleView titleView;
    private EditText etNewpasswordConfirm;
    private String password;
    private String passwordConfirm;
    private String validateResult;
    private InputMethodManager inputMethodManager;
    private RelativeLayout rlRoot;
    /**
     * Whole seconds left as of the last tick, truncated, so 42,500 ms remaining gives 42. It stays
     * 0 until the first tick arrives, and the resend click handler reads it.
     */
    private long countdown = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forget_password);
        init();
        initListener();
        setupHeadView();
        // context is assigned last. This works because the request methods that read it run only
        // from click handlers, after onCreate has returned.
        context = this;
    }

    private void setupHeadView() {

        titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setMiddleText(getResources().getString(R.string.change_pwd));
        titleView.setLeftBtnImage(R.mipmap.back);
        titleView.setLeftLayoutOnClicker(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceUtils.hideInputMethodManager(inputMethodManager, v);
                ForgetPassword.this.finish();
            }
        });
    }

    private void init() {
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        rlRoot = (RelativeLayout) findViewById(R.id.rl_root);
        rlRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceUtils.hideInputMethodManager(inputMethodManager, v);
            }
        });

        getIntent().getStringExtra("security");
        // The number entered on the previous screen. It is shown in the counter text and sent with
        // both the reset request and the resend request.
        phoneNumber = getIntent().getStringExtra("phonenumber");
        etVerification = (EditText) findViewById(R.id.et_verification);
        etNewpassword = (EditText) findViewById(R.id.et_newpassword);
        etNewpasswordConfirm = (EditText) findViewById(R.id.et_newpassword_confirm);
        btUpdatePassword = (Button) findViewById(R.id.bt_updatePassword);
        tvCounter = (TextView) findViewById(R.id.tv_counter);
        // 60,000 ms in total with a tick every 1,000 ms. It starts at once because the previous
        // screen has already had a code sent.
        time = new TimeCount(60000, 1000);
        time.start();
        tvCounter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A resend is allowed only when at most one second was left at the last tick. A
                // tap with 59 seconds left is ignored, while a tap after onFinish passes. The
                // timer restarts before the request is posted.
                if (countdown  <=1) {
                    time.start();
                    sendUpdatePassword(phoneNumber);
                }
            }
        });
    }

    private void initListener() {
        btUpdatePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendUpdataModify();
            }

        });
    }

    /**
     * Validates the form first. Only if that passes does it build a User carrying the phone
     * number, the new password and the typed code, and post it to the reset endpoint.
     */
    private void sendUpdataModify() {

        if (!getVerification()) {
            // validateResult was filled by getVerification with the message for the first check
            // that failed.
            Toast.makeText(context, validateResult, Toast.LENGTH_SHORT).show();
            return;
        }
        PostRequest request = new PostRequest(context);
        User user = new User();
        user.setPhone(phoneNumber);
        user.setPassword(password);
        user.setSecurityCode(code);
        request.setParams("/api-index-forgetPassword", user);
        request.setResponseCallBack(new CallBack<String, BaseResponse>() {
            @Override
            public void execute(String result, BaseResponse jsonObject) {
                // Only response code 0 counts as success. Any other code leaves the screen open
                // and shows nothing.
                if (jsonObject.getCode() == 0) {
                    Toast.makeText(context, "修改密码成功", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    // ForgetPasswordPhone waits for this result code and finishes itself when it
                    // arrives, so a success closes both screens.
                    setResult(ConstantUtils.BUNDLE_EXTRA.FORGET_PASSWORD, intent);
                    ForgetPassword.this.finish();
                }
            }
        });
    }

    /**
     * Requests a new SMS code for the given phone. On success it only shows a toast; the form
     * stays as it is.
     */
    private void sendUpdatePassword(String phone) {
        PostRequest request = new PostRequest(context);
        User user = new User();
        user.setPhone(phone);
        request.setParams("/api-index-returnSecuritycode", user);
        request.setResponseCallBack(new CallBack<String, BaseResponse>() {
            @Override
            public void execute(String result, BaseResponse jsonObject) {
                if (jsonObject.getCode() == 0) {
                    Toast.makeText(context, "验证码已经发送至" + phoneNumber + "请注意查收", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Copies the three fields into password, passwordConfirm and code, which the reset request
     * then reads, and returns whether they pass.
     */
    private boolean getVerification() {
        boolean valid = false;
        password = etNewpassword.getText().toString();
        passwordConfirm = etNewpasswordConfirm.getText().toString();
        code = etVerification.getText().toString();


        // The checks run in order and the first failure wins. With code "1234" and password
        // "abc12", the result is pwd_length_error. With "abcdef" and "abcdeg", the result is
        // pwd_not_same.
        if (StringUtils.isBlank(code)) {
            validateResult = getResources().getString(R.string.verification_not_null);
        } else if (password.length() < 6) {
            validateResult = getResources().getString(R.string.pwd_length_error);
        } else if (StringUtils.isBlank(password)) {
            validateResult = getResources().getString(R.string.pwd_not_same);
        } else if (passwordConfirm.length() < 6) {
            validateResult = getResources().getString(R.string.pwd_length_error);
        } else if (StringUtils.isBlank(passwordConfirm)) {
            validateResult = getResources().getString(R.string.password_confirm_notnull);
        } else if (!password.equals(passwordConfirm)) {
            validateResult = getResources().getString(R.string.pwd_not_same);
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * Inner class, so its callbacks can write tvCounter and countdown on the enclosing activity.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // After the countdown ends, the colored tail reads as a resend prompt instead of a
            // seconds count.
            tvCounter.setText(Html.fromHtml("验证码已发送致" + phoneNumber + ",请在30分钟内填入下方输入框内，" + "<font color ='#ff88aa'>重新发送</font>"));
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Truncating division: 1,999 ms left gives 1, which already satisfies the resend check
            // in init.
            countdown = millisUntilFinished / 1000;

            tvCounter.getOnFocusChangeListener();
            tvCounter.setText(
                    Html.fromHtml("验证码已发送致" + phoneNumber + ",请在30分钟内填入下方输入框内，" + "<font color ='#ff88aa'>"
                            + millisUntilFinished / 1000 + "秒后可重新发送</font>"));
        }
    }
}
