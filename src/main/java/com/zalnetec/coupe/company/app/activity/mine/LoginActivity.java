/*
 * Login screen with two paths: username and password sent to the login endpoint, or third-party
 * authorization through ShareSDK for WeChat, Weibo or QQ. Saved credentials from the "userInfo"
 * preferences prefill the fields and may trigger login at once. ShareSDK callbacks are relayed
 * through UIHandler as numbered messages to handleMessage. Message 5 starts the third-party server
 * login using the token and openId saved in onComplete. Both login paths end the same way: they
 * store the returned user fields in preferences, register a push alias from the user id, set
 * ConstantUtils.token and ifRefresh, and finish.
 */
package com.zalnetec.coupe.company.app.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.mob.tools.utils.UIHandler;
import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.BaseActivity;
import com.zalnetec.coupe.company.app.activity.jpush.AliasSetting;
import com.zalnetec.coupe.company.app.model.User;
import com.zalnetec.coupe.company.app.model.request.BaseRequest;
import com.zalnetec.coupe.company.app.model.response.BaseResponse;
import com.zalnetec.coupe.company.app.network.PostRequest;
import com.zalnetec.coupe.company.app.utils.CallBack;
import com.zalnetec.coupe.company.app.utils.ConstantUtils;
import com.zalnetec.coupe.company.app.utils.DeviceUtils;
import com.zalnetec.coupe.company.app.utils.StringUtils;
import com.zalnetec.coupe.company.app.view.TitleView;

import java.util.HashMap;

public class LoginActivity extends BaseActivity implements View.OnClickListener, Handler.Callback,
        PlatformActionListener {

    private static final String TAG = "Login JPush";
    private EditText etUserName;
    private EditText etPassword;
    private Button btnLogin;
    private Button btnRegister;
    private Button btnFindPwd;

    private Context mContext;

    private SharedPreferences sp;
    private String userName;
    private String password = "";
    private Button btnLoginByWeibo;
    private Button btnLoginByWechat;
    private Button btnLoginByQQ;
    private InputMethodManager inputMethodManager;
    private LinearLayout llRoot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with stopSDK in onDestroy. It must run before any Platform is created in the
        // authorize handlers.
        ShareSDK.initSDK(this);
        setContentView(R.layout.login_activity);
        mContext = this;
        setupTitleView();
        initWidget();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ShareSDK.stopSDK(this);
    }

    @Override
    public void onCancel(Platform platform, int action) {
        if (action == Platform.ACTION_USER_INFOR) {
            // Message 3 shows the cancelled toast. Only the user-info action is reported; other
            // actions are ignored here.
            UIHandler.sendEmptyMessage(3, this);
        }
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        if (action == Platform.ACTION_USER_INFOR) {
            // The token and user id are stored in fields before message 5 is posted, because
            // thirdPartyLogin reads them from there rather than from the message.
            token = platform.getDb().getToken();
            openId = platform.getDb().getUserId();
            UIHandler.sendEmptyMessage(5, this);
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        if (action == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(4, this);
        }
        throwable.printStackTrace();
    }

    @Override
    public boolean handleMessage(Message msg) {

        // Message codes: 1 is existing user, 2 is already logged in, 3 is cancelled, 4 is error, 5
        // is authorized. Only 5 does any work beyond a toast.
        switch (msg.what) {
            case 1: {
                // 成功
                Toast.makeText(this, "用户信息已存在，正在跳转登录操作…", Toast.LENGTH_SHORT).show();
                Log.e("tag", "当前消息" + msg.toString());
            }
            break;
            case 2: {
                // 已经登录
                Toast.makeText(this, "您已经登录了", Toast.LENGTH_SHORT).show();
            }
            break;
            case 3: {
                // 取消
                Toast.makeText(this, "授权操作已取消", Toast.LENGTH_SHORT).show();
            }
            break;
            case 4: {
                // 失败
                Toast.makeText(this, "授权操作遇到错误，请阅读Logcat输出", Toast.LENGTH_SHORT).show();
            }
            break;
            case 5: {
                thirdPartyLogin();
                // 成功
                Toast.makeText(this, "授权成功，正在跳转登录操作…", Toast.LENGTH_SHORT).show();
            }
            break;
        }
        // Returning false marks the message as not consumed by this callback.
        return false;
    }



    private void setupTitleView() {
        TitleView titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setLeftText(getResources().getString(R.string.login));
        titleView.setLeftBtnImage(R.mipmap.back);
        titleView.setLeftLayoutOnClicker(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginActivity.this.finish();
            }
        });
    }

    private void initWidget() {
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        llRoot = (LinearLayout) findViewById(R.id.ll_root);
        etUserName = (EditText) findViewById(R.id.et_username);
        etPassword = (EditText) findViewById(R.id.et_password);
        btnLogin = (Button) findViewById(R.id.btn_login);
        btnRegister = (Button) findViewById(R.id.btn_register);
        btnFindPwd = (Button) findViewById(R.id.btn_find_pwd);
        btnLoginByWechat = (Button) findViewById(R.id.btn_login_by_wechat);
        btnLoginByWeibo = (Button) findViewById(R.id.btn_login_by_weibo);
        btnLoginByQQ = (Button) findViewById(R.id.btn_login_by_QQ);

        btnLogin.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        btnFindPwd.setOnClickListener(this);
        btnLoginByWechat.setOnClickListener(this);
        btnLoginByWeibo.setOnClickListener(this);
        btnLoginByQQ.setOnClickListener(this);
        llRoot.setOnClickListener(this);

        // Private preferences shared with the two login callbacks, which write the user fields
        // back into them.
        sp = getSharedPreferences("userInfo", MODE_PRIVATE);
        userName = (sp.getString("USER_NAME", ""));
        password = sp.getString("PASSWORD", "");
        etUserName.setText(userName);
        etPassword.setText(password);
        etUserName.setSelection(userName.length()); // 将光标移至文字末尾

        // AUTO_LOGIN defaults to true, so a missing flag still allows auto-login. Both login
        // callbacks below write an empty PASSWORD, so after either of them this branch is skipped
        // on later launches.
        if (sp.getBoolean("AUTO_LOGIN", true)) {
            if (StringUtils.isNotEmpty(userName) && StringUtils.isNotEmpty(password)) {
                if (isValid(userName, password)) {
                    login();
                }
            }
        }
    }
    /**
     * Set just before authorize and read later in thirdPartyLogin, both for the request's type
     * parameter and for ConstantUtils.loginType.
     */
    private String logType = null;

    @Override
    public void onClick(View v) {
        // The null check guards clicks that arrive before initWidget has assigned the input
        // manager.
        if(inputMethodManager != null) {
            DeviceUtils.hideInputMethodManager(inputMethodManager, v);
        }
        Intent intent = null;
        // Views are matched by reference against the fields bound in initWidget. Register is the
        // only branch that defers its navigation to the shared startActivity call at the end.
        if (v == btnLogin) {
            userName = etUserName.getText().toString().trim();
            // Typed values are trimmed here, but prefilled values are not trimmed on the
            // auto-login path.
            password = etPassword.getText().toString().trim();
            if (isValid(userName, password)) {
                login();
            }
        } else if (v == btnRegister) {
            intent = new Intent(mContext, RegisterFirstActivity.class);
        } else if (v == btnFindPwd) {
            startActivity(new Intent(this, ForgetPasswordPhone.class));

        } else if (v == btnLoginByWechat) {
            logType = WEIXIN;
            authorize(new Wechat(this));
        } else if (v == btnLoginByWeibo) {
            logType = WEIBO;
            authorize(new SinaWeibo(this));
        } else if (v == btnLoginByQQ) {
            logType = QQ;
            authorize(new QQ(this));
        } else if(v == llRoot){
            DeviceUtils.hideInputMethodManager(inputMethodManager,v);
        }

        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * Posts the username and password from the fields. The callback does not check the response
     * code; it reads the user object directly.
     */
    private void login() {
        PostRequest request = new PostRequest(mContext);
        User user = new User();
        user.setUsername(userName);
        user.setPassword(password);
        request.setParams("/api-index-login", user);
        request.setResponseCallBack(new CallBack<String, BaseResponse>() {
            @Override
            public void execute(String result, BaseResponse jsonObject) {
                User user = jsonObject.getUser();
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("USER_NAME", user.getUsername());
                // Stored as empty rather than keeping the typed password.
                editor.putString("PASSWORD", "");
                editor.putString("ID", user.getId());
                editor.putString("NICKNAME", user.getNickname());
                editor.putString("AVATAR", user.getAvatar());
                editor.putBoolean("AUTO_LOGIN", true);
                editor.putString("TOKEN",user.getToken());
                editor.apply();

                AliasSetting aliasSetting = new AliasSetting();
                // The alias is the user id as a string, so push messages can be targeted to this
                // account.
                aliasSetting.setAlias(getApplicationContext(),String.valueOf(user.getId()));

                ConstantUtils.token = user.getToken();

                // A flag that other screens can read to know a login just happened.
                ConstantUtils.ifRefresh = true;

                finish();
            }
        });
    }

    /**
     * Shows a toast for the first failed rule and returns false. The password must be 6 to 20
     * characters: 5 or 21 characters fail, and 6 or 20 pass.
     */
    private boolean isValid(String userName, String password) {
        boolean valid = false;
        if (StringUtils.isBlank(userName)) {
            Toast.makeText(mContext, R.string.username_not_null, Toast.LENGTH_SHORT).show();
        } else if (StringUtils.isBlank(password)) {
            Toast.makeText(mContext, R.string.pwd_not_null, Toast.LENGTH_SHORT).show();
        } else if (password.length() < 6 || password.length() > 20) {
            Toast.makeText(mContext, R.string.pwd_length_error, Toast.LENGTH_SHORT).show();
        } else {
            valid = true;
        }
        return valid;
    }

    private String WEIXIN = "weixin";
    private String QQ = "qq";
    private String WEIBO = "weibo";

    private String token = null;
    private String openId = null;

    /**
     * Any existing authorization for the platform is removed first, so each tap re-authorizes. The
     * callbacks only react to ACTION_USER_INFOR, which is the action the showUser call requests.
     */
    public void authorize(Platform plat) {
        if (plat.isValid()) {
            plat.removeAccount();
        }
        plat.setPlatformActionListener(this);
        plat.SSOSetting(true);

        plat.showUser(null);
        plat.authorize();
    }

    /**
     * Posts message 2, which carries the platform name in obj, through UIHandler; handleMessage
     * only shows the already-logged-in toast for it.
     */
    public void login(String plat, HashMap<String, Object> userInfo) {
        Message msg = new Message();
        msg.what = 2;
        msg.obj = plat;
        UIHandler.sendMessage(msg, this);
    }

    /**
     * 第三方登录
     */
    private void thirdPartyLogin() {
        // Both values come from onComplete. If either is blank, for example after a failed
        // authorization, an error toast is shown instead of a request.
        if(StringUtils.isNotBlank(openId) && StringUtils.isNotBlank(token)) {
            PostRequest request = new PostRequest(mContext);
            BaseRequest baseRequest = new BaseRequest();
            // The values go into the query string, for example type=qq with the token and openid
            // that follow. The request body is an empty BaseRequest.
            String url = String.format("/api-user-third_login?type=%s&access_token=%s&openid=%s", logType, token, openId);
            request.setParams(url, baseRequest);
            request.setResponseCallBack(new CallBack<String, BaseResponse>() {
                @Override
                public void execute(String result, BaseResponse jsonObject) {
                    // The type is saved only once the server responds, so a failed third-party
                    // attempt leaves the previous loginType unchanged.
                    ConstantUtils.loginType = logType;

                    User user = jsonObject.getUser();
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("USER_NAME", user.getUsername());
                    editor.putString("PASSWORD", "");
                    editor.putString("ID", user.getId());
                    editor.putString("NICKNAME", user.getNickname());
                    editor.putString("AVATAR", user.getAvatar());
                    editor.putBoolean("AUTO_LOGIN", true);
                    editor.putString("TOKEN",user.getToken());
                    editor.apply();
                    AliasSetting aliasSetting = new AliasSetting();
                    aliasSetting.setAlias(getApplicationContext(),String.valueOf(user.getId()));

                    ConstantUtils.token = user.getToken();

                    ConstantUtils.ifRefresh = true;

                    LoginActivity.this.finish();
                }
            });
        } else {
            Toast.makeText(mContext, "登录遇到错误", Toast.LENGTH_SHORT).show();
        }
    }
}
