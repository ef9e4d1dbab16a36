/*
 * First step of password recovery: it takes a phone number, checks it locally, and asks the server
 * to send a verification code to it. When the server reports success, it opens ForgetPassword for
 * a result, passing the phone number and the returned security code as extras. If that screen
 * comes back with the FORGET_PASSWORD result, this screen finishes too, so a completed reset
 * returns past both steps.
 */
package com.zalnetec.coupe.company.app.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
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

public class ForgetPasswordPhone extends BaseActivity {

    private TitleView titleView;
    private Button btSend;
    private EditText etPhone;
    private RelativeLayout rlRoot;
    private InputMethodManager inputMethodManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forget_password_phone);
        // Set before the listeners are wired so that the toasts and requests they trigger have a
        // context.
        context = this;
        setupHeadView();
        init();
        initListener();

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

        etPhone = (EditText) findViewById(R.id.et_phone);
        btSend = (Button) findViewById(R.id.bt_send);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the resultCode is checked. ForgetPassword sets FORGET_PASSWORD after a successful
        // reset, so backing out of it with the title button leaves this screen open.
        if(resultCode == ConstantUtils.BUNDLE_EXTRA.FORGET_PASSWORD){
            finish();
        }
    }

    private void setupHeadView() {

        titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setLeftBtnImage(R.mipmap.back);
        titleView.setMiddleText(getResources().getString(R.string.forget_password));
        titleView.setLeftLayoutOnClicker(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceUtils.hideInputMethodManager(inputMethodManager, v);
                ForgetPasswordPhone.this.finish();
            }
        });
    }

    private void initListener() {
        btSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number must be non-blank and exactly 11 characters long. A 10-character or
                // 12-character entry gets the wrong-number toast and no request is sent.
                if(StringUtils.isNotBlank(etPhone.getText().toString()) && etPhone.getText().toString().length() == 11){
                    sendUpdatePassword(etPhone.getText().toString());
                }else{
                    Toast.makeText(context,"手机号码不正确",Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * phone is final because the anonymous callback reads it to build the toast.
     */
    private void sendUpdatePassword(final String phone) {
        PostRequest request = new PostRequest(context);
        User user = new User();
        user.setPhone(phone);
        request.setParams("/api-index-returnSecuritycode", user);
        request.setResponseCallBack(new CallBack<String, BaseResponse>() {
            @Override
            public void execute(String result, BaseResponse jsonObject) {
                // Only code 0 moves on to the next step. Any other code leaves the user on this
                // screen without a message.
                if (jsonObject.getCode() == 0) {
                    Toast.makeText(context, "验证码已经发送至" + phone + "请注意查收", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(ForgetPasswordPhone.this,ForgetPassword.class);
                    // The next screen reads this extra but does not use it. The code the user
                    // types there is what gets sent.
                    intent.putExtra("security",jsonObject.getSecurityCode().toString());
                    intent.putExtra("phonenumber",etPhone.getText().toString());
                    // The request code matches the result code checked in onActivityResult,
                    // although only the result code is actually compared.
                    startActivityForResult(intent, ConstantUtils.BUNDLE_EXTRA.FORGET_PASSWORD);
                }
            }
        });
    }
}
