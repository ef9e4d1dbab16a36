/*
 * Shows the page at ConstantUtils.aboutUsUrl in a WebView, with a non-cancelable wait dialog while
 * the first page loads. Links open inside the same view, and both the title bar's back button and
 * the device back key step back through its history before finishing.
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
import com.zalnetec.coupe.company.app.utils.ConstantUtils;
import com.zalnetec.coupe.company.app.utils.StringUtils;
import com.zalnetec.coupe.company.app.view.TitleView;

public class AboutUsActivity extends BaseActivity {

	private Context mContext;
	private WebView mWebView;
	private ProgressDialog progressDialog;
	/**
	 * Cleared by the first onPageFinished, after which no new wait dialog is shown for further
	 * navigation.
	 */
	private boolean ifShowProgressDialog = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.about_us_activity);
		mContext = this;

		setupTitleView();
		setupWebView();
	}

	private void setupTitleView() {

		TitleView titleView = (TitleView) findViewById(R.id.title_view);
		titleView.setLeftText(getResources().getString(R.string.about_us));
		titleView.setLeftBtnImage(R.mipmap.back);

		titleView.setLeftLayoutOnClicker(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same rule as the back key: go back while the WebView has history, otherwise
				// close the screen.
				if (mWebView.canGoBack()) {
					mWebView.goBack();
				} else {
					finish();
				}
			}
		});

	}

	private void setupWebView() {

		mWebView = (WebView) findViewById(R.id.mWebView);

		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("utf-8");
		mWebView.setBackgroundColor(Color.argb(0, 0, 0, 0));

		// When the URL is empty the WebView stays blank and no dialog ever appears, since no page
		// starts.
		if (StringUtils.isNotEmpty(ConstantUtils.aboutUsUrl)) {
			mWebView.loadUrl(ConstantUtils.aboutUsUrl);
		}

		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Handling every link here keeps pages in the WebView history that goBack relies
				// on.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Unlike a plain null check, this also opens a fresh dialog when an earlier one
				// was dismissed, as long as the flag is still true; the final false stops the user
				// from cancelling it.
				if (ifShowProgressDialog && (progressDialog == null || !progressDialog.isShowing())) {
					progressDialog = ProgressDialog.show(AboutUsActivity.this,
							"", getResources().getString(R.string.wait), true,
							false);
				}
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				ifShowProgressDialog = false;
				if (progressDialog != null) {
					// Dismisses only the latest dialog the field refers to.
					progressDialog.dismiss();
				}
				super.onPageFinished(view, url);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
