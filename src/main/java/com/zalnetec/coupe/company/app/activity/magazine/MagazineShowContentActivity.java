/*
 * Shows one magazine page in a WebView, loading the URL passed in the "url" intent extra, and
 * closes when the title's left control is pressed.
 */
package com.zalnetec.coupe.company.app.activity.magazine;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.zalnetec.coupe.company.app.BaseActivity;
import com.zalnetec.coupe.company.app.R;

public class MagazineShowContentActivity extends BaseActivity implements View.OnClickListener {
	private WebView		webView;
	

	/**
	 * 初始化控件
	 */
	@Override
	protected void initTitleViews() {
		super.initTitleViews();
		// The web view is found here, so initTitleViews must run after setContentView and before
		// loadUrl.
		webView = (WebView) findViewById(R.id.wbv_magin_show);
		titleImage.setVisibility(View.VISIBLE);
		titleLeft.setBackgroundResource(R.drawable.right_back);
	}
	
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.txt_title_left:
			finish();
			break;
		}
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.magazine_show_content_activity);
		initTitleViews();
		// If the extra is absent, url is null and is passed to loadUrl as it is.
		String url = getIntent().getStringExtra("url");
		webView.loadUrl(url);
		titleLeft.setOnClickListener(this);
	}

}
