/*
 * Shows one news item from an Information object carried in the launching intent by loading its
 * URL into an in-page WebView under a title bar. The title bar's left area and the hardware back
 * key both step back through the WebView history before closing the activity, and the second right
 * image shares the item's subject, content and URL. A wait dialog can appear on the first page
 * start; after the first page finishes it is no longer shown. On pause the WebView is paused
 * through reflection.
 */
package com.zalnetec.coupe.company.app.activity.homepage.information;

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
import com.zalnetec.coupe.company.app.model.Information;
import com.zalnetec.coupe.company.app.utils.PublicMethodUtils;
import com.zalnetec.coupe.company.app.view.TitleView;

import java.lang.reflect.InvocationTargetException;

public class InfoDetailActivity extends BaseActivity {

    private ProgressDialog progressDialog;
    private Context mContext;
    private WebView mWebView;
    private String url;
    private String id = "";
    private boolean ifShowProgressDialog = true;
    private Information information;
    private String title;
    private String content = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_detail_activity);
        mContext = this;

        // Precondition: the launching intent must carry extras, because getExtras() is
        // dereferenced directly. If the "information" extra is absent, url, title and content keep
        // their defaults, so url is null.
        information = (Information) getIntent().getExtras().getSerializable("information");
        if (information != null) {
            url = information.getUrl();
            title = information.getSubject();
            content = information.getContent();
        }

        setupTitleView();
        setupWebView();
    }

    private void setupTitleView() {
        TitleView titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setLeftBtnImage(R.mipmap.back);
        titleView.setLeftText(getResources().getString(R.string.info_detail));
        titleView.setRight2Image(R.mipmap.collect, R.mipmap.share);
        titleView.setLeftLayoutOnClicker(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Leaves the activity only when the WebView has no earlier page to return to,
                // matching the hardware back key in onKeyDown.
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
                // A missing URL is shared as an empty string, while title and content are passed
                // on as they are, even if null.
                if (url == null) {
                    url = "";
                }
                PublicMethodUtils.showShare(mContext, title, content, url);
            }
        });

    }

    /**
     * setDisplayZoomControls needs API level 11, which is why this method carries the Honeycomb
     * target annotation.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setupWebView() {
        mWebView = (WebView) findViewById(R.id.mWebView);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(false);
        webSettings.setDefaultTextEncodingName("utf-8");
        // A fully transparent background lets the activity layout show through behind the page.
        mWebView.setBackgroundColor(Color.argb(0, 0, 0, 0));
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        // Built-in zoom stays on for pinch gestures, but the on-screen zoom buttons are hidden.
        webSettings.setDisplayZoomControls(false);
        mWebView.loadUrl(url);

        mWebView.setWebViewClient(new WebViewClient() {
            // Each link is loaded in this same WebView instead of being passed to another app, and
            // returning true reports that the load was handled here.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;

            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The dialog is created at most once. The field is never reset to null, and the
                // flag is cleared when the first page finishes, so later navigations start without
                // it. The final true argument lets the user cancel it.
                if (ifShowProgressDialog && progressDialog == null) {
                    progressDialog = ProgressDialog.show(InfoDetailActivity.this, "",
                            getResources().getString(R.string.wait), true, true);
                }
                super.onPageStarted(view, url, favicon);
            }

            public void onPageFinished(WebView view, String url) {
                ifShowProgressDialog = false;
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                super.onPageFinished(view, url);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Back key navigates within the web view history first
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // WebView.onPause is called by name through reflection. Any lookup or invocation failure
        // is only printed, and the activity keeps pausing normally.
        try {
            mWebView.getClass().getMethod("onPause")
                    .invoke(mWebView, (Object[]) null);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
