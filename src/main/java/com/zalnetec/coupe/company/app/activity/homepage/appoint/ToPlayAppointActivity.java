/*
 * Shows the how-to-play web page whose address comes from the Intent's url extra, inside a
 * WebView. Links load in the same WebView. A wait dialog that the user cannot cancel covers page
 * loads until the first page finishes. Both the title-bar back button and the hardware back key
 * step back through web history before closing the screen.
 */
package com.zalnetec.coupe.company.app.activity.homepage.appoint;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.BaseActivity;
import com.zalnetec.coupe.company.app.view.TitleView;

public class ToPlayAppointActivity extends BaseActivity{
    //约吧怎么玩-网页
    private Context mContext;
    private WebView mWebView;
    private ProgressDialog progressDialog;
    private String id = "";
    /**
     * Set false by the first onPageFinished, after which page starts show no dialog.
     */
    private boolean ifShowProgressDialog = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.to_play_appoint_activity);
        mContext = this;
        setupTitleView();
        setupWebView();
    }
    /**
     * 设置标题view
     */
    private void setupTitleView(){
        TitleView titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setLeftBtnImage(R.mipmap.back);
        titleView.setLeftText(getResources().getString(R.string.to_play_appoint));
        titleView.setLeftLayoutOnClicker(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            }
        });
    }
    private void setupWebView(){
        mWebView = (WebView) findViewById(R.id.mWebView);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);  // 启用Javascript
        webSettings.setDefaultTextEncodingName("utf-8");  // 支持中文
        mWebView.setBackgroundColor(Color.argb(0, 0, 0, 0));  //解决透明背景后布局显示问题
        // getExtras() is used directly, so the launching Intent must carry an extras Bundle
        // holding url.
        String url = getIntent().getExtras().getString("url");
        Log.d("tag", "约吧怎么玩url： " + url);
        mWebView.loadUrl(url);
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading the link in this view keeps navigation out of other
                // apps.
                view.loadUrl(url);//在当前的webview中跳转到新的url
                return true;
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // A new dialog is made only when none exists or the previous one is no longer
                // showing, so two page starts in a row still show one dialog.
                if(ifShowProgressDialog && (progressDialog == null || !progressDialog.isShowing())){
                    // Not cancelable; one dialog is shown until the first page has finished, however
                    // many pages start before.
                    progressDialog = ProgressDialog.show(ToPlayAppointActivity.this, "",getResources().getString(R.string.wait), true,false);
                }
                super.onPageStarted(view, url, favicon);
            }

            public void onPageFinished(WebView view, String url) {
                ifShowProgressDialog = false;
                // Dismissing on every finish is harmless once the dialog is gone; the flag already
                // stops new ones.
                if(progressDialog!=null){
                    progressDialog.dismiss();
                }
                super.onPageFinished(view, url);
            }
        });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The key is consumed while web history exists; otherwise normal back handling closes the
        // screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        }
        // Activity退出并结束
        return super.onKeyDown(keyCode, event);
    }
}
