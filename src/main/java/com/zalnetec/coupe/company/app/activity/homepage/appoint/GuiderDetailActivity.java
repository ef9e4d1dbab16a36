/*
 * Shows one guider's web page in a WebView under a title bar with back and share buttons, and
 * turns calls from the page's JavaScript into either a login prompt or the apply screen. onCreate
 * reads the Serializable "guider" extra and copies its url, name and place into fields, then
 * builds the title bar and the WebView in that order. The share handler and isGuiderPage both
 * depend on those fields. The WebView loads the url with the token appended and keeps same-host
 * links inside itself. A JSON string passed to control.returnResult is turned into a MyAppoint for
 * ApplyCrowdFundingActivity.
 */
package com.zalnetec.coupe.company.app.activity.homepage.appoint;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.BaseActivity;
import com.zalnetec.coupe.company.app.activity.mine.LoginActivity;
import com.zalnetec.coupe.company.app.model.Guider;
import com.zalnetec.coupe.company.app.model.MyAppoint;
import com.zalnetec.coupe.company.app.utils.ConstantUtils;
import com.zalnetec.coupe.company.app.utils.PublicMethodUtils;
import com.zalnetec.coupe.company.app.utils.StringUtils;
import com.zalnetec.coupe.company.app.view.TitleView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 导购详情
 */
public class GuiderDetailActivity extends BaseActivity {

    private Context mContext;
    private ProgressDialog progressDialog;// 进度条
    private WebView mWebView;
    private Guider guider;
    private String url, title;
    /**
     * Cleared on the first onPageFinished, so later navigations inside the WebView never show the
     * dialog again.
     */
    private boolean ifShowProgressDialog = true;// 只显示一次进度条
    /**
     * Starts empty so the share call gets a non-null description when the extra carries no guider.
     */
    private String content = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.guider_detail_ctivity);
	mContext = this;
	// The starting intent must carry extras; without a "guider" entry the fields stay null and the
	// page url is built from null.
	guider = (Guider) this.getIntent().getExtras().getSerializable("guider");
	if (guider != null) {
	    url = guider.getUrl();
	    title = guider.getName();
	    content = guider.getPlace();
	}
	setupTitleView();
	setupWebView();
    }
    
    private void setupTitleView() {
  	TitleView titleView = (TitleView) this.findViewById(R.id.title_view);
  	titleView.setLeftBtnImage(R.mipmap.back);
  	titleView.setLeftText(this.getResources().getString(R.string.guider_detail));
  	// Two right-hand images are set, but only the second one gets a click handler below.
  	titleView.setRight2Image(R.mipmap.collect, R.mipmap.share);
  	titleView.setLeftLayoutOnClicker(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Mirrors onKeyDown: it steps back through WebView history first and closes the screen
            // only when no history is left.
            if (mWebView.canGoBack()) {
        	mWebView.goBack();
            } else {
        	GuiderDetailActivity.this.finish();
            }
        }
      });
  	titleView.setRightImage2OnClicker(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
        	// A null url is replaced with an empty string for sharing; the field is then non-null
        	// but has no host, so isGuiderPage still returns false.
        	if (url == null) {
        	    url = "";
        	}
              PublicMethodUtils.showShare(mContext, title, content, url);
          }
        });
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setupWebView() {
	mWebView = (WebView) findViewById(R.id.mWebView);
	WebSettings settings = mWebView.getSettings();
	settings.setJavaScriptEnabled(true);
	settings.setDefaultTextEncodingName("utf-8");
	/* 背景透明 */
	mWebView.setBackgroundColor(Color.argb(0, 0, 0, 0));
	/* 设置出现缩放工具 */
	settings.setBuiltInZoomControls(true);
	// Exposes a JsInteration instance to page scripts as the global "control"; only its
	// @JavascriptInterface methods can be called.
	mWebView.addJavascriptInterface(new JsInteration(), "control");
	settings.setDisplayZoomControls(false);
	// The token is concatenated straight onto the guider url; the log line below prints the url
	// without it.
	String urlShow = url + ConstantUtils.token;
	Log.d("tag", "科导详情： " + url);
	mWebView.loadUrl(urlShow);
	mWebView.setWebViewClient(new WebViewClient() {

	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Links on the guider page's host reload in this WebView, and any other link is handed to
		// the system as an ACTION_VIEW intent.
		if (isGuiderPage(url)) {
		    view.loadUrl(url);
		} else {
		    try {
			// When no installed app handles the link, the exception is logged and the click does
			// nothing.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		    } catch (ActivityNotFoundException e) {
			Log.w("tag", "no activity for " + url);
		    }
		}
		// Returning true in both branches stops the WebView's own navigation, which is why the
		// same-host branch loads the url itself.
		return true;
	    }

	    @Override
	    public void onPageStarted(WebView view, String url, Bitmap favicon) {
		// The null check keeps redirects that start a second page before the first finishes from
		// stacking dialogs; the dialog is indeterminate and can be cancelled.
		if (ifShowProgressDialog && progressDialog == null) {
		    progressDialog = ProgressDialog.show(GuiderDetailActivity.this, "", GuiderDetailActivity.this.getResources().getString(R.string.wait), true, true);
		}
		super.onPageStarted(view, url, favicon);
	    }

	    @Override
	    public void onPageFinished(WebView view, String url) {
		// The dialog field stays non-null after dismiss, and together with the cleared flag this
		// stops the dialog from coming back.
		ifShowProgressDialog = false;
		if (progressDialog != null) {
		    progressDialog.dismiss();
		}
		super.onPageFinished(view, url);
	    }
	});

    }

    /**
     * Compares the hosts of the guider url and the target, ignoring case, so "A.b" matches "a.B".
     * It returns false for a null url or target, and for a url with no host.
     */
    private boolean isGuiderPage(String target) {
	if (url == null || target == null) {
	    return false;
	}
	String host = Uri.parse(url).getHost();
	return host != null && host.equalsIgnoreCase(Uri.parse(target).getHost());
    }

    /**
     * The page calls these methods off the UI thread, so their work is posted to the UI thread.
     */
    public class JsInteration {

	@JavascriptInterface
	public void returnResult(final String result) {
	    Log.i("tag", "returnResult result=" + result);
	    // The page calls on its own thread: the toast and the screens start on the UI thread.
	    runOnUiThread(new Runnable() {
	    @Override
	    public void run() {
	    // Without a token the result is ignored, and the user gets a toast and the login screen.
	    if (StringUtils.isEmpty(ConstantUtils.token)) {
          Toast.makeText(mContext, "您当前处于未登录状态，请先登录", Toast.LENGTH_SHORT).show();
          Intent intent = new Intent(mContext, LoginActivity.class);
          mContext.startActivity(intent);
        } else {
          // An empty result does nothing.
          if (StringUtils.isNotEmpty(result)) {
	          try {
  	            if (StringUtils.isEmpty(ConstantUtils.token)) {
  	              Toast.makeText(mContext, "请先登录！", Toast.LENGTH_SHORT).show();
  	              SharedPreferences sp = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
  	              SharedPreferences.Editor editor = sp.edit();
  	              editor.putString("PASSWORD", "");
  	              editor.apply();
  	              Intent intent = new Intent(mContext, LoginActivity.class);
  	              startActivity(intent);
  	            } else {
  	              // Missing keys fall back to "" from optString and 0 from optInt. Malformed JSON
  	              // throws, is caught below, and nothing opens.
  	              JSONObject mJson = new JSONObject(result);
  	              MyAppoint myAppoint = new MyAppoint();
  	              myAppoint.setVcId(mJson.optString("vc_id"));
  	              myAppoint.setVcaId(mJson.optString("vca_id"));
  	              myAppoint.setTitle(mJson.optString("venue_name"));
  	              myAppoint.setJoinNum(mJson.optInt("join_num"));
  	              myAppoint.setAllNum(mJson.optInt("all_num"));
  	              myAppoint.setActivityTime(mJson.optString("start_end"));
  	              myAppoint.setDeadline(mJson.optString("expire_time_s"));
  	              myAppoint.setPrice(mJson.optString("price"));
  	              myAppoint.setStatus(mJson.optString("status"));
  	              Intent intent = new Intent(mContext, ApplyCrowdFundingActivity.class);
  	              intent.putExtra("myAppoint", myAppoint);
  	              startActivity(intent);
  	            }
	          } catch (JSONException e) {
	            e.printStackTrace();
	          }
		  }
		}
	    }
	    });
      }
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	boolean result;
	// The back key also walks the WebView history first, and falls back to the default handling
	// only when none is left.
	if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
	    mWebView.goBack();
	    result = true;
	} else {
	    result = super.onKeyDown(keyCode, event);
	}
	return result;
    }

}
