/*
 * Shows one activity's detail web page and sends the user either to the login screen or to the
 * apply form. The activity arrives as a serialized Activities extra. onCreate copies its id, url,
 * title and detail into fields, then builds the title bar, the apply button and the WebView, in
 * that order. The apply form can be reached two ways: the native apply button, and the "control"
 * JavaScript bridge, whose returnResult first copies the field id and times from the page's JSON
 * into the same Activities object. Both check the shared token and, when it is empty, clear the
 * saved password and open the login screen.
 */
package com.zalnetec.coupe.company.app.activity.homepage.activity;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.BaseActivity;
import com.zalnetec.coupe.company.app.activity.mine.LoginActivity;
import com.zalnetec.coupe.company.app.model.Activities;
import com.zalnetec.coupe.company.app.utils.ConstantUtils;
import com.zalnetec.coupe.company.app.utils.PublicMethodUtils;
import com.zalnetec.coupe.company.app.utils.StringUtils;
import com.zalnetec.coupe.company.app.view.TitleView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动详情界面
 */
public class ActivityDetailActivity extends BaseActivity{

    private Context mContext;
    private Activities activities;
    private WebView mWebView;
    private ProgressDialog progressDialog;
    private Button btnToApply;
    /**
     * Stays "" when no activity extra arrives; it is sent to the apply form as the "id" extra.
     */
    private String id = "";
    private String url;
    private String title;
    /**
     * True only until the first page finishes loading, so the wait dialog appears once and not on
     * later navigations.
     */
    private boolean ifShowProgressDialog = true;
    private String content = "";
    /**
     * Written on the UI thread in onPageStarted and read on the JavaScript bridge thread in
     * returnResult, hence volatile.
     */
    private volatile String pageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_activity);
        mContext = this;

        // Requires the launching intent to carry extras; an absent "activity" leaves id as "" and
        // url, title and content at their defaults.
        activities = (Activities) getIntent().getExtras().getSerializable("activity");
        if(activities!=null) {
            id = activities.getId();
            url = activities.getUrl();
            title = activities.getTitle();
            content = activities.getDetail();
        }

        // This runs before setupWebView, but the title bar's back click reads mWebView, which only
        // setupWebView assigns; onCreate runs all three before any click can happen.
        setupTitleView();
        initWidget();
        setupWebView();
    }

    //设置标题栏
    private void setupTitleView() {
        TitleView titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setLeftBtnImage(R.mipmap.back);
        titleView.setLeftText(getResources().getString(R.string.activity));
        titleView.setRight2Image(R.mipmap.collect,R.mipmap.share);

        //回退按键
        titleView.setLeftLayoutOnClicker(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //回退activity
                if(mWebView.canGoBack()){
                    mWebView.goBack();
                }else{
                    finish();
                }
            }
        });

        titleView.setRightImage2OnClicker(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share helper is given "" rather than null when the activity had no url.
                if(url == null){
                    url = "";
                }
                PublicMethodUtils.showShare(mContext, title, content, url);
            }
        });
    }

    private void initWidget() {
        btnToApply = (Button) findViewById(R.id.btn_toApply);
        btnToApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty token counts as logged out: the "PASSWORD" entry in the "userInfo"
                // preferences is blanked before the login screen opens.
                if (StringUtils.isEmpty(ConstantUtils.token)) {
                    Toast.makeText(mContext,"请先登录！",Toast.LENGTH_SHORT).show();

                    SharedPreferences sp = mContext.getSharedPreferences("userInfo", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("PASSWORD", "");
                    editor.apply();

                    Intent intent = new Intent(mContext,LoginActivity.class);
                    startActivity(intent);
                } else {
                    // Logged-in users go to the apply form with both the id and the whole
                    // Activities object.
                    Intent intent = new Intent(mContext, FillApplyInfoActivity.class);
                    intent.putExtra("id", id);
                    intent.putExtra("activity",activities);
                    startActivity(intent);
                }

            }
        });
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @JavascriptInterface
    private void setupWebView() {
        mWebView = (WebView) findViewById(R.id.mWebView);

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        // Alpha 0 makes the WebView background fully transparent, so the layout behind it shows
        // through.
        mWebView.setBackgroundColor(Color.argb(0, 0, 0, 0));

        Log.d("tag", "url: " + url);
        pageUrl = url;
        mWebView.loadUrl(url);

        // Exposes a JsInteration instance to page scripts as window.control, so page code can call
        // control.returnResult with a JSON string.
        mWebView.addJavascriptInterface(new JsInteration(), "control");
        mWebView.loadUrl("javascript:funFromjs()");

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link loads inside this WebView rather than in an external browser;
                // returning true tells the WebView the load is already handled.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                pageUrl = url;
                if (ifShowProgressDialog) {
                    // The dialog is created at most once; the two true arguments make it
                    // indeterminate and cancelable by the user.
                    if (progressDialog == null) {
                        progressDialog = ProgressDialog.show(ActivityDetailActivity.this, "", getResources().getString(R.string.wait), true, true);
                    }
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Clearing the flag here stops onPageStarted from opening a dialog for any later
                // page.
                ifShowProgressDialog = false;
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                super.onPageFinished(view, url);
            }
        });
    }

    /**
     * True only when the current page's host matches the host of the activity's original url,
     * ignoring case; a null url, a null current page or an original url without a host gives
     * false.
     */
    private boolean isActivityPage(String currentUrl) {
        if (url == null || currentUrl == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(currentUrl).getHost());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean isHandled = false;
        // Only the back key with WebView history is consumed here; other keys, and back on the
        // first page, go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            isHandled = true;
        } else {
            isHandled = super.onKeyDown(keyCode, event);
        }
        return isHandled;
    }

    public class JsInteration {//js交互接口
        @JavascriptInterface
        public void returnResult(String result) {
            Log.i("tag", "returnResult result=" + result);
            // Results are ignored once the user has navigated to a page on another host.
            if (!isActivityPage(pageUrl)) {
                return;
            }

            try {
                JSONObject mJson = new JSONObject(result);
                // optString yields "" for a missing key, so absent fields are stored as empty
                // strings rather than failing.
                activities.setFieldId(mJson.optString("fieldid"));
                activities.setStartTime(mJson.optString("start_time"));
                activities.setEndTime(mJson.optString("end_time"));

                if (StringUtils.isEmpty(ConstantUtils.token)) {
                    // The toast is posted to the UI thread because this method runs on the bridge
                    // thread.
                    runOnUiThread(() -> Toast.makeText(mContext,"请先登录！",Toast.LENGTH_SHORT).show());

                    SharedPreferences sp = mContext.getSharedPreferences("userInfo", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("PASSWORD", "");
                    editor.apply();

                    Intent intent = new Intent(mContext,LoginActivity.class);
                    startActivity(intent);
                } else {
                    // This path passes only the updated Activities object, with no separate "id"
                    // extra.
                    Intent intent = new Intent(mContext, FillApplyInfoActivity.class);
                    intent.putExtra("activity",activities);
                    startActivity(intent);
                }



            } catch (JSONException e) {
                // Malformed JSON is only logged, and no screen is opened.
                e.printStackTrace();
            }

        }
    }
}
