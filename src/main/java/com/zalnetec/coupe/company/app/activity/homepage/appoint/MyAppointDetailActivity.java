/*
 * Shows one crowd-funding item's web page in a WebView, taking the item's URL and title from the
 * intent extra "myAppoint". The loaded address adds the saved "ID" from the "userInfo" preferences
 * and the shared token to the item's URL. Links open inside the same WebView, and a progress
 * dialog appears only during the first page load. Both the title's back button and the hardware
 * Back key step back through WebView history before closing the activity.
 */
package com.zalnetec.coupe.company.app.activity.homepage.appoint;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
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

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.BaseActivity;
import com.zalnetec.coupe.company.app.model.MyAppoint;
import com.zalnetec.coupe.company.app.utils.ConstantUtils;
import com.zalnetec.coupe.company.app.view.TitleView;

public class MyAppointDetailActivity extends BaseActivity {
	private Context mContext;
	private WebView mWebView;
	private MyAppoint myAppoint;
	private String url;
	private ProgressDialog progressDialog;
	/**
	 * Cleared when the first page finishes loading, so later navigations show no progress dialog.
	 */
	private boolean ifShowProgressDialog = true;
	private String title = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_appoint_detail_ctivity);
		mContext = this;

		myAppoint = (MyAppoint) getIntent().getExtras().getSerializable(
				"myAppoint");

		if (myAppoint != null) {
			url = myAppoint.getUrl();
			title = myAppoint.getTitle();
		}

		setupTitleView();
		setupWebView();
	}

	private void setupTitleView() {
		TitleView titleView = (TitleView) findViewById(R.id.title_view);
		titleView.setLeftBtnImage(R.mipmap.back);
		titleView.setLeftText(title);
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

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setupWebView() {
		mWebView = (WebView) findViewById(R.id.mWebView);

		WebSettings webSettings = mWebView.getSettings();

		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("utf-8");

		// 透明背景
		mWebView.setBackgroundColor(Color.argb(0, 0, 0, 0));

		// 设置可以支持缩放
		webSettings.setBuiltInZoomControls(true);

		// 隐藏缩放按钮
		webSettings.setDisplayZoomControls(false);

		SharedPreferences sharedPreferences = getSharedPreferences(
				"userInfo", Context.MODE_PRIVATE);

		// Example: an item URL of page?a=1 with saved ID 5 becomes page?a=1&id=5&token= followed
		// by the token; the parts are joined with '&', so the item URL is expected to already
		// contain a query.
		String fullUrl = url
				+ "&id="
				+ sharedPreferences
						.getString("ID", "")
				+ "&token=" + ConstantUtils.token;
		Log.d("tag", "众筹详情url： " + url);
		mWebView.loadUrl(fullUrl);

		mWebView.setWebViewClient(new WebViewClient() {

			// Loading each requested URL in this view and returning true keeps navigation inside
			// the activity.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if (ifShowProgressDialog) {
					// The dialog is created only once, is indeterminate and can be cancelled by
					// the user.
					if (progressDialog == null) {
						progressDialog = ProgressDialog
								.show(mContext,
										"",
										getResources().getString(
												R.string.wait), true, true);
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed only while the WebView has history; otherwise default handling runs.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
