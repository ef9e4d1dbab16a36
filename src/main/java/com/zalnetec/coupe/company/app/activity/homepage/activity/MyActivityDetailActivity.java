/*
 * Shows one activity's page in a WebView, with a back button that walks the page history and a
 * share action. onCreate reads the Activities extra into url, title and content before
 * setupTitleView, initWidget and setupWebView run, so those values are in place when the share
 * listener and loadUrl use them. The progress dialog shows during the first page load only.
 */
package com.zalnetec.coupe.company.app.activity.homepage.activity;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.BaseActivity;
import com.zalnetec.coupe.company.app.model.Activities;
import com.zalnetec.coupe.company.app.utils.PublicMethodUtils;
import com.zalnetec.coupe.company.app.view.TitleView;

/**
 * Description 我的活动详情
 */
public class MyActivityDetailActivity extends BaseActivity {
    private Context mContext;

    private Activities activities;

    private WebView mWebView;
    private ProgressDialog progressDialog;

    private boolean ifShowProgressDialog = true;
    /**
     * Only content starts as ""; url and title stay null when no activity was passed.
     */
    private String url, title, content = "";

    private TextView tvOperate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_activity_detail_activity);
        mContext = this;

        // getExtras must be non-null; only the Activities it holds may be null, in which case the
        // fields keep their defaults.
        activities = (Activities) getIntent().getExtras().getSerializable("activity");
        if (activities != null) {
            url = activities.getUrl();
            title = activities.getTitle();
            content = activities.getDetail();
        }

        setupTitleView();
        initWidget();
        setupWebView();
    }

    private void setupTitleView() {
        TitleView titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setLeftBtnImage(R.mipmap.back);
        titleView.setLeftText(getResources().getString(R.string.activity));

        titleView.setRight2Image(R.mipmap.collect, R.mipmap.share);
        titleView.setLeftLayoutOnClicker(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like the back key in onKeyDown, the title's back area steps back through the
                // WebView's history before closing the screen.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            }
        });
        titleView.setRightImage2OnClicker(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null url is turned into "" before sharing, and the field keeps that value
                // afterwards.
                if (url == null)
                    url = "";
                PublicMethodUtils.showShare(mContext, title, content, url);
            }
        });

    }

    private void initWidget() {
        tvOperate = (TextView) findViewById(R.id.tv_operate);
        PublicMethodUtils.setActivityOperate(context, tvOperate, activities, false, false);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setupWebView() {
        mWebView = (WebView) findViewById(R.id.mWebView);
        WebSettings mWebSettings = mWebView.getSettings();
        // JavaScript is on and the background transparent, so the page draws over whatever the
        // layout shows behind the WebView.
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setDefaultTextEncodingName("utf-8");
        mWebView.setBackgroundColor(Color.argb(0, 0, 0, 0));
        // 设置支持缩放
        mWebSettings.setBuiltInZoomControls(true);
        // Pinch zoom stays available while the on-screen zoom buttons are hidden.
        mWebSettings.setDisplayZoomControls(false);//设置是否显示缩放按钮
        Log.d("tag", "url: " + url);
        mWebView.loadUrl(url);
        mWebView.setWebViewClient(new WebViewClient() {
            // Loading the link in the same view and returning true keeps followed links inside
            // this WebView rather than handing them to another app.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The dialog appears at most once: it is only created while progressDialog is
                // null, and the first onPageFinished clears ifShowProgressDialog, so later page
                // loads show no dialog.
                if (ifShowProgressDialog) {
                    if (progressDialog == null) {
                        progressDialog = ProgressDialog.show(MyActivityDetailActivity.this, "", MyActivityDetailActivity.this.getResources().getString(R.string.wait), true, true);
                    }
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                ifShowProgressDialog = false;
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                super.onPageFinished(view, url);
            }
        });
    }

    /**
     * 设置回退
     * 覆盖Activity类的onKeyDown(int keyCoder,KeyEvent event)方法
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses go through WebView history first; only when there is no earlier page does
        // the default handling close the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack(); //goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
