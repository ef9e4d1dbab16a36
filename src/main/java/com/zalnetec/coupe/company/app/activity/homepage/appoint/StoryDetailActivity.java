/*
 * Shows a sport story's web page in a WebView, with back navigation and a share button. The Story
 * passed in the Intent supplies the page URL, the title and the share text. The title-bar back
 * button and the hardware back key both step back through web history before leaving the screen.
 * The WebViewClient keeps links inside this WebView and shows a wait dialog while the first page
 * loads.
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
import com.zalnetec.coupe.company.app.model.Story;
import com.zalnetec.coupe.company.app.utils.PublicMethodUtils;
import com.zalnetec.coupe.company.app.view.TitleView;

public class StoryDetailActivity extends BaseActivity{
    //体育故事详情-网页
    private Context mContext;
    private WebView mWebView;
    private ProgressDialog progressDialog;
    private String id = "";
    private Story story;//故事的标题、分享内容对应的网页地址
    private String url;
    private String title;
    /**
     * Cleared by the first onPageFinished, so later page loads start no dialog.
     */
    private boolean ifShowProgressDialog = true;
    private String content = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.story_detail_ctivity);
        mContext = this;
        story = (Story) getIntent().getExtras().getSerializable("story");
        // With no Story in the extras, url and title stay null and content stays empty.
        if(story!=null){
            url = story.getUrl();
            title = story.getTitle();
            content = story.getDetail();
        }
        setupTitleView();
        setupWebView();
    }
    /**
     * 设置标题view
     */
    private void setupTitleView(){
        TitleView titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setLeftBtnImage(R.mipmap.back);
        titleView.setLeftText(getResources().getString(R.string.story_detail));
        titleView.setRight2Image(R.mipmap.collect,R.mipmap.share);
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
        titleView.setRightImage2OnClicker(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null url becomes an empty string before sharing; title and content are passed
                // unchanged.
                if(url==null){
                    url = "";
                }
                PublicMethodUtils.showShare(mContext,title,content,url);
            }
        });
    }
    private void setupWebView(){
        mWebView = (WebView) findViewById(R.id.mWebView);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);  // 启用Javascript
        webSettings.setDefaultTextEncodingName("utf-8");  // 支持中文
        mWebView.setBackgroundColor(Color.argb(0, 0, 0, 0));  //解决透明背景后布局显示问题
        webSettings.setBuiltInZoomControls(true);
        Log.d("tag", "故事详情url： " + url);
        mWebView.loadUrl(url);
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps the navigation in this WebView.
                view.loadUrl(url);//在当前的webview中跳转到新的url
                return true;
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if(ifShowProgressDialog){
                    // The dialog is only made while progressDialog is null, so this method creates
                    // at most one; the last argument true lets the user cancel it.
                    if(progressDialog==null){
                        progressDialog = ProgressDialog.show(StoryDetailActivity.this, "",getResources().getString(R.string.wait), true,true);
                    }
                }
                super.onPageStarted(view, url, favicon);
            }

            public void onPageFinished(WebView view, String url) {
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

        // Back moves through web history first and leaves the screen only when no earlier page
        // remains.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        }
        // Activity退出并结束
        return super.onKeyDown(keyCode, event);
    }
}
