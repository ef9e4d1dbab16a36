/*
 * Shows a web page full screen, taking its address from the "url" extra, or from a passed Banner,
 * whose URL and title replace it. onCreate reads the extras before building the title bar and the
 * web view, because both use url and title. The title bar's second right image shares the current
 * title and url. A progress dialog covers only the first page load, and the back key walks back
 * through the web history before it leaves the screen.
 */
package com.zalnetec.coupe.company.app.activity;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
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
import com.zalnetec.coupe.company.app.model.Banner;
import com.zalnetec.coupe.company.app.utils.PublicMethodUtils;
import com.zalnetec.coupe.company.app.view.TitleView;

public class BannerDetailActivity extends BaseActivity {
	private WebView mWebView;
	private ProgressDialog progressDialog;
	private boolean ifShowProgressDialog = true;
	private String url;
	private Banner banner;
	private String title = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.banner_detail_activity);
		url = getIntent().getExtras().getString("url");
		banner = (Banner) getIntent().getExtras().getSerializable("banner");
		// When a banner is passed, it replaces both the url extra and the empty default title.
		if (banner != null){
			url = banner.getUrl();
			title = banner.getTitle();
		}
		setupTitleView();
		setupWebView();
	}

	private void setupTitleView() {
		TitleView titleView  = (TitleView) findViewById(R.id.title_view);
		titleView.setLeftBtnImage(R.mipmap.back);
		titleView.setLeftText(getResources().getString(R.string.detail));
		titleView.setRight2Image(R.mipmap.collect, R.mipmap.share);
		titleView.setLeftLayoutOnClicker(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		titleView.setRightImage2OnClicker(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null url becomes an empty string, so the share call never receives a null
				// link.
				if(url == null){
					url = "";
				}
				PublicMethodUtils.showShare(BannerDetailActivity.this,title," ",url);
			}
		});
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setupWebView() {
			mWebView = (WebView) findViewById(R.id.mWebView);
			WebSettings webSettings = mWebView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setDefaultTextEncodingName("utf-8");
			// An alpha of 0 makes the web view's background fully transparent.
			mWebView.setBackgroundColor(Color.argb(0, 0, 0, 0));

			// Pinch zoom stays on while the on-screen zoom buttons are hidden.
			webSettings.setBuiltInZoomControls(true);
			webSettings.setDisplayZoomControls(false);

			Log.d("tag","url: "+url);
			mWebView.loadUrl(url);
			mWebView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					return true;
				};

				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					// The dialog appears at most once: the flag turns false after the first page
					// finishes, and progressDialog is never reset to null.
					if (ifShowProgressDialog && progressDialog == null) {
						progressDialog = ProgressDialog.show(BannerDetailActivity.this, "",
								getResources().getString(R.string.wait), true, true);
					}
					super.onPageStarted(view, url, favicon);
				};

				@Override
				public void onPageFinished(WebView view, String url) {
					ifShowProgressDialog = false;
					if(progressDialog != null){
						progressDialog.dismiss();
					}
					super.onPageFinished(view, url);
				}
			});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		// Back moves through the web history while there is any. Only when none is left does the
		// default back handling run.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
}
