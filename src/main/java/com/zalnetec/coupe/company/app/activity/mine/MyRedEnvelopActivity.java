/*
 * Shows the user's red packets in an embedded WebView whose page address comes from the server
 * instead of being fixed in the app. onCreate builds the title bar and configures the WebView
 * first, then registers a request to "/api-index-myRedpackets" carrying the saved token, and that
 * request's callback loads the returned URL into the configured WebView. A progress dialog covers
 * only the first page load. Both the title's back button and the hardware back key step back
 * through the WebView's history before leaving the screen.
 */
package com.zalnetec.coupe.company.app.activity.mine;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.BaseActivity;
import com.zalnetec.coupe.company.app.model.request.BaseRequest;
import com.zalnetec.coupe.company.app.model.response.BaseResponse;
import com.zalnetec.coupe.company.app.network.PostRequest;
import com.zalnetec.coupe.company.app.utils.CallBack;
import com.zalnetec.coupe.company.app.utils.ConstantUtils;
import com.zalnetec.coupe.company.app.utils.StringUtils;
import com.zalnetec.coupe.company.app.view.TitleView;

/**
 * 我的红包
 */
public class MyRedEnvelopActivity extends BaseActivity {
    private Context mContext;
    private WebView mWebView;
    private ProgressDialog progressDialog;
    /**
     * Starts true and is cleared on the first onPageFinished, so later link clicks inside the page
     * load without a dialog.
     */
    private boolean ifShowProgressDialog = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_red_envelop);
        mContext = this;
        // Both setup steps run before getMyRedEnvelop because its callback calls mWebView.loadUrl
        // and relies on the WebViewClient already being attached.
        setupTitleView();
        setupWebView();
        getMyRedEnvelop();
    }

    private void setupTitleView() {
        TitleView titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setLeftText(getResources().getString(R.string.my_envelop));
        titleView.setLeftBtnImage(R.mipmap.back);
        titleView.setLeftLayoutOnClicker(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Walks back one page while the WebView has history, and closes the activity only
                // from the first page.
                if (mWebView.canGoBack()) {
                    mWebView.goBack(); // goBack()表示返回WebView的上一页面
                } else {
                    finish();
                }
            }
        });
    }

    private void setupWebView() {
        mWebView = (WebView) findViewById(R.id.mWebView);
        // 这句是启用webview支持JavaScript
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        //设置为utf-8,防止中文乱码
        webSettings.setDefaultTextEncodingName("utf-8");
        // Alpha 0 makes the WebView transparent, so the layout's background shows until the page
        // paints.
        mWebView.setBackgroundColor(Color.argb(0, 0, 0, 0));
        mWebView.setWebViewClient(new WebViewClient() {
            /*
                *当打开新的连接时，使用当前的 WebView，不会使用系统其他浏览器
            */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps every followed link inside this
                // WebView.
                view.loadUrl(url);
                return true;
            }

            //当页面开始加载时调用
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The isShowing check stops a second dialog from stacking when another page start,
                // such as a redirect, arrives before the first load finishes.
                if (ifShowProgressDialog && (progressDialog == null || !progressDialog.isShowing())) {
                    progressDialog = ProgressDialog.show(MyRedEnvelopActivity.this, "", getResources().getString(R.string.wait), true,
                            false);
                }
                super.onPageStarted(view, url, favicon);
            }

            //结束时调用
            @Override
            public void onPageFinished(WebView view, String url) {
                // Cleared before dismissing so the dialog covers at most the initial load: page A
                // starts and the dialog shows, A finishes and the flag goes false, then a tapped
                // link B starts with no dialog.
                ifShowProgressDialog = false;
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                super.onPageFinished(view, url);
            }
        });
    }

    private void getMyRedEnvelop() {
        PostRequest request = new PostRequest(mContext);
        BaseRequest baseRequest = new BaseRequest();
        baseRequest.setToken(ConstantUtils.token);
        request.setParams("/api-index-myRedpackets", baseRequest);
        request.setResponseCallBack(new CallBack<String, BaseResponse>() {
            @Override
            public void execute(String content, BaseResponse jsonObject) {
                // When the response carries no URL, the WebView is left untouched.
                if (StringUtils.isNotEmpty(jsonObject.getUrl())) {
                    mWebView.loadUrl(jsonObject.getUrl());
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key only when there is a page to return to; otherwise the key goes on
        // to the base class.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            //表示按返回键 时的操作
            mWebView.goBack();   //后退
            return true;    //已处理
        }
        return super.onKeyDown(keyCode, event);
    }
}
