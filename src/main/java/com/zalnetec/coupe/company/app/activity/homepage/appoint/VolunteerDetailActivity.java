/*
 * Shows a fixed web page in a WebView, with pinch zoom and back navigation through web history.
 * The id read from the Intent is stored, but the page loaded is the address set inside
 * setupWebView. A wait dialog that the user cannot cancel covers page loads until the first page
 * finishes. After that, neither the title-bar back button nor the back key leaves the screen while
 * the WebView can go back.
 */
package com.zalnetec.coupe.company.app.activity.homepage.appoint;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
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
 * Shows the volunteer detail web page.
 */
public class VolunteerDetailActivity extends BaseActivity{
    //志愿者详情-网页
    private Context mContext;
    private WebView mWebView;
    private ProgressDialog progressDialog;
    private String id = "";
    private boolean ifShowProgressDialog = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.volunteer_detail_ctivity);
        mContext = this;
        // The launching Intent must carry an extras Bundle, since getExtras() is used directly.
        id = getIntent().getExtras().getString("id");
        setupTitleView();
        setupWebView();
    }
    /**
     * 设置标题view
     */
    private void setupTitleView(){
        TitleView titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setLeftBtnImage(R.mipmap.back);
        titleView.setLeftText(getResources().getString(R.string.activity));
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
    /**
     * setDisplayZoomControls needs API level 11, which this annotation declares for the method.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setupWebView(){
        mWebView = (WebView) findViewById(R.id.mWebView);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);  // 启用Javascript
        webSettings.setDefaultTextEncodingName("utf-8");  // 支持中文
        mWebView.setBackgroundColor(Color.argb(0, 0, 0, 0));  //解决透明背景后布局显示问题
        // Zoom stays available by pinch while the on-screen zoom buttons are hidden.
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        String url = "http://www.baidu.com";
        mWebView.loadUrl(url);
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading here keeps followed links in this WebView.
                view.loadUrl(url);//在当前的webview中跳转到新的url
                return true;
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if(ifShowProgressDialog && (progressDialog == null || !progressDialog.isShowing())){
                    // Not cancelable; the flag limits the dialog to page loads before the first
                    // finish, and one dialog covers all of them.
                    progressDialog = ProgressDialog.show(VolunteerDetailActivity.this, "",getResources().getString(R.string.wait), true,false);
                }
                super.onPageStarted(view, url, favicon);
            }

            public void onPageFinished(WebView view, String url) {
                // After the first finished page the flag blocks any new dialog, and the current
                // one is dismissed.
                ifShowProgressDialog = false;
                if(progressDialog!=null){
                    progressDialog.dismiss();
                }
                super.onPageFinished(view, url);
            }
        });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back steps through web history while any remains and only then falls through to close
        // the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        }
        // Activity退出并结束
        return super.onKeyDown(keyCode, event);
    }
}
