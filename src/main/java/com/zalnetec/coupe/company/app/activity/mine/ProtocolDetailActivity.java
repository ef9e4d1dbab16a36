/*
 * Displays the registration agreement as a web page in a WebView, opened from the agreement text
 * on the phone registration screen. setupWebView enables JavaScript, UTF-8 text and pinch zoom,
 * starts loading a fixed agreement address, and attaches a client. That client keeps links in
 * place and shows a progress dialog during the first load only. The hardware back key steps
 * through page history, while the title's back button closes the screen at once.
 */
package com.zalnetec.coupe.company.app.activity.mine;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.BaseActivity;
import com.zalnetec.coupe.company.app.view.TitleView;

/**
 * 用户注册协议
 */
public class ProtocolDetailActivity extends BaseActivity {
    private WebView mWebView;
    private ProgressDialog progressDialog;
    /**
     * True until the first page finishes; after that, page loads run without a dialog.
     */
    private boolean ifShowProgressDialog = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.protocol_detail_activity);
        setupTitleView();
        setupWebView();
    }

    private void setupTitleView() {
        TitleView titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setLeftBtnImage(R.mipmap.back);
        titleView.setLeftText(getResources().getString(R.string.protocol));
        titleView.setLeftLayoutOnClicker(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the back key, this closes the screen even when the WebView has history to
                // go back to.
                finish();
            }
        });
    }

    /**
     * setDisplayZoomControls below needs API 11, which this annotation declares for the method.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setupWebView() {
        mWebView = (WebView) findViewById(R.id.mWebView);
        // 这句是启用webview支持JavaScript
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        //设置为utf-8,防止中文乱码
        webSettings.setDefaultTextEncodingName("utf-8");

        mWebView.setBackgroundColor(Color.argb(0, 0, 0, 0));
        // 设置支持缩放
        webSettings.setBuiltInZoomControls(true);
        // Keeps pinch-to-zoom from the built-in controls while hiding the on-screen zoom buttons.
        webSettings.setDisplayZoomControls(false);
        mWebView.loadUrl("http://app.example/?g=mobile&m=Other&a=registerAgreement");
        mWebView.setWebViewClient(new WebViewClient() {
            /*
                *当打开新的连接时，使用当前的 WebView，不会使用系统其他浏览器
            */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading here keeps followed links inside this WebView
                // instead of an external browser.
                view.loadUrl(url);
                return true;
            }

            //当页面开始加载时调用
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Skips creating a second dialog if one is still showing from an earlier page
                // start in the same load.
                if (ifShowProgressDialog && (progressDialog == null || !progressDialog.isShowing())) {
                    progressDialog = ProgressDialog.show(ProtocolDetailActivity.this, "", getResources().getString(R.string.wait), true,
                            false);
                }
                super.onPageStarted(view, url, favicon);
            }

            //结束时调用
            @Override
            public void onPageFinished(WebView view, String url) {
                // Clearing the flag here means only the initial load is covered by the dialog.
                ifShowProgressDialog = false;
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                super.onPageFinished(view, url);
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true to consume the key only when going back is possible; otherwise the base
        // class handles it.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            //表示按返回键 时的操作
            mWebView.goBack();   //后退
            return true;    //已处理
        }
        return super.onKeyDown(keyCode, event);
    }
}
