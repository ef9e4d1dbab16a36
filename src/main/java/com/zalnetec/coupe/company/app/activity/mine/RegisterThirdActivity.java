/*
 * Third registration step: the phone number and verification code from the previous screen arrive
 * as intent extras, and the user enters a nickname and the password twice. The finish button
 * validates the passwords and posts all four values to the register endpoint. The response
 * callback writes the returned user's name and nickname into the "userInfo" preferences, puts the
 * token and a from-register flag in ConstantUtils, and opens MainActivity. A contact-service link
 * opens a popup, and taps on the root layout or on either clickable widget hide the soft keyboard.
 */
package com.zalnetec.coupe.company.app.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.BaseActivity;
import com.zalnetec.coupe.company.app.activity.MainActivity;
import com.zalnetec.coupe.company.app.model.User;
import com.zalnetec.coupe.company.app.model.response.BaseResponse;
import com.zalnetec.coupe.company.app.network.PostRequest;
import com.zalnetec.coupe.company.app.utils.CallBack;
import com.zalnetec.coupe.company.app.utils.ConstantUtils;
import com.zalnetec.coupe.company.app.utils.DeviceUtils;
import com.zalnetec.coupe.company.app.utils.StringUtils;
import com.zalnetec.coupe.company.app.view.CallServiceView;
import com.zalnetec.coupe.company.app.view.TitleView;

/**
 * 注册第三步
 */
public class RegisterThirdActivity extends BaseActivity implements View.OnClickListener {

    private EditText etNickName;    //用户昵称
    private EditText etPwd;     //密码
    private EditText etPwdAgain;    //重复输入密码
    private ImageView ivDice;
    private Button btnFinish;   //完成注册
    private TextView tvCallService;     //联系客服
    private CallServiceView callServiceView;
    private Context mContext;
    private String tel;
    /**
     * Replaced in onCreate by the "authCode" extra, so this empty default holds only before that.
     */
    private String authCode = "";
    private InputMethodManager inputMethodManager;
    /**
     * Set in beforeTextChanged of the nickname watcher and read in afterTextChanged of the same
     * edit to decide whether the limit is hit.
     */
    private CharSequence beforeText;
    private SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_third_activity);

        mContext = this;
        // getExtras() must not be null here, so the launching screen has to supply a bundle; a
        // missing "tel" or "authCode" key leaves that field null.
        tel = getIntent().getExtras().getString("tel");
        authCode = getIntent().getExtras().getString("authCode");

        setupTitleView();
        initWidget();
    }

    private void setupTitleView() {
        final TitleView titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setLeftText(getResources().getString(R.string.register_phone));
        titleView.setLeftBtnImage(R.mipmap.back);

        titleView.setLeftLayoutOnClicker(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initWidget() {
        // The same "userInfo" file is written by register's callback once the server answers.
        sp = getSharedPreferences("userInfo", MODE_PRIVATE);

        LinearLayout llRoot = (LinearLayout) findViewById(R.id.ll_root);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        llRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceUtils.hideInputMethodManager(inputMethodManager, v);
            }
        });

        ivDice = (ImageView) findViewById(R.id.iv_dice);
        etNickName = (EditText) findViewById(R.id.et_nickName);
        etPwd = (EditText) findViewById(R.id.et_pwd);
        etPwdAgain = (EditText) findViewById(R.id.et_pwdAgain);
        btnFinish = (Button) findViewById(R.id.btn_finish);
        tvCallService = (TextView) findViewById(R.id.tv_call_service);

        // Caps the nickname: when the text seen before the edit was over 20 characters, the
        // character before the cursor is removed again. Example: with the cursor at 22 after
        // typing, delete(21, 22) drops that character and the cursor moves back to 21.
        etNickName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                beforeText = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int editStart = etNickName.getSelectionStart();
                int editEnd = etNickName.getSelectionEnd();
                if (beforeText.length() > 20) {
                    Toast.makeText(getApplicationContext(), "您输入的字符已达上限！", Toast.LENGTH_SHORT).show();
                    Log.d("tag", editStart + "  - " + editEnd);
                    s.delete(editStart - 1, editEnd);
                    etNickName.setText(s);
                    etNickName.setSelection(editStart - 1);
                }
            }
        });
        btnFinish.setOnClickListener(this);
        tvCallService.setOnClickListener(this);

        String callService = getResources().getString(R.string.to_call_service);
        // Passes index 8 through the string's length as the range to colour with pink_text.
        StringUtils.changeTextColor(tvCallService, callService, getResources().getColor(R.color.pink_text), 8, callService.length());
        callServiceView = new CallServiceView(this);
    }

    @Override
    public void onClick(View v) {
        DeviceUtils.hideInputMethodManager(inputMethodManager, v);

        if (v == btnFinish) {
            String nickName = etNickName.getText().toString().trim();
            String pwd = etPwd.getText().toString().trim();
            String pwdAgain = etPwdAgain.getText().toString().trim();

            // The nickname is only trimmed, not checked; only the two password fields go through
            // isValid.
            if (isValid(pwd, pwdAgain))
                register(nickName, pwd);
        } else if (v == tvCallService) {
            callServiceView.showPopupWindow(v);
        }
    }

    //注册
    private void register(String nickName, String pwd) {

        // The User carries the phone number and code from the intent extras plus the typed
        // password and nickname; setParams pairs it with the register path.
        PostRequest request = new PostRequest(mContext);
        User user = new User();
        user.setPhone(tel);
        user.setSecurityCode(authCode);
        user.setPassword(pwd);
        user.setNickname(nickName);
        request.setParams("/api-index-register", user);
        request.setResponseCallBack(new CallBack<String, BaseResponse>() {
            @Override
            public void execute(String msg, BaseResponse jsonObject) {
                User user = jsonObject.getUser();

                SharedPreferences.Editor editor = sp.edit();
                editor.putString("USER_NAME", user.getUsername());
                // The password is stored as an empty string and AUTO_LOGIN as false, so the saved
                // entry keeps only the username and nickname.
                editor.putString("PASSWORD", "");
                editor.putString("NICKNAME", user.getNickname());
                editor.putBoolean("AUTO_LOGIN", false);
                editor.apply();

                // The flag and token go into ConstantUtils before MainActivity is launched, and
                // finish() then closes this step.
                ConstantUtils.fromRegister = true;
                ConstantUtils.token = user.getToken();
                Intent intent = new Intent(mContext, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    //输入合法性判断
    private boolean isValid(String pwd, String pwdAgain) {
        // Checks run in order and stop at the first failure, each with its own toast: both fields
        // non-blank, then a pwd length of 6 to 20, then equality. Example: "abc12" (5 characters)
        // fails on length even when both fields match, while "abc123" and "abc124" pass the length
        // check and fail on equality.
        boolean valid = false;
        if (StringUtils.isBlank(pwd) || StringUtils.isBlank(pwdAgain)) {
            Toast.makeText(mContext, R.string.pwd_not_null, Toast.LENGTH_SHORT).show();
        } else if (pwd.length() < 6 || pwd.length() > 20) {
            Toast.makeText(mContext, R.string.pwd_length_error, Toast.LENGTH_SHORT).show();
        } else if (!pwd.equals(pwdAgain)) {
            Toast.makeText(mContext, R.string.pwd_not_same, Toast.LENGTH_SHORT).show();
        } else {
            valid = true;
        }
        return valid;
    }
}
