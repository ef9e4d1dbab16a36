/*
 * Shows a server-provided answer page in a WebView and turns the page's reported result into a
 * success or a failure screen for grabbing a ticket. onCreate reads the ticket id, wires the title
 * bar and grab button, configures the WebView, then asks the server for the page URL. The host of
 * that URL becomes answerHost, which decides which links stay in the WebView and whether results
 * are accepted. currentUrl is updated as each page starts loading. After each page load, and on
 * each button tap, the code runs the page's funFromjs(), and JsInteration.returnResult receives
 * the result string under the name control.
 */
package com.zalnetec.coupe.company.app.activity.homepage.ticket;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.BaseActivity;
import com.zalnetec.coupe.company.app.model.request.BaseRequest;
import com.zalnetec.coupe.company.app.model.response.BaseResponse;
import com.zalnetec.coupe.company.app.model.response.TicketResponse;
import com.zalnetec.coupe.company.app.network.PostRequest;
import com.zalnetec.coupe.company.app.utils.CallBack;
import com.zalnetec.coupe.company.app.utils.ConstantUtils;
import com.zalnetec.coupe.company.app.view.TitleView;

public class AnswerToGrabActivity extends BaseActivity {

    private Context mContext;
    private String id = "";

    private WebView mWebView;

    /**
     * Written on the main thread and read by returnResult on the JavaScript bridge thread, hence
     * volatile. Both stay null until the server answers and the first page starts.
     */
    private volatile String answerHost;
    private volatile String currentUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.answer_grab_ticket_activity);
        mContext = this;
        // The ticket id is placed in the request path built by getAnswerPage.
        id = getIntent().getExtras().getString("id");
        setupTitleView();
        initWidget();
        setupWebView();
        getAnswerPage();
    }

    private void setupTitleView() {
        TitleView titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setLeftBtnImage(R.mipmap.back);
        titleView.setLeftText(getResources().getString(R.string.answer_to_grab));
        titleView.setLeftLayoutOnClicker(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnswerToGrabActivity.this.finish();
            }
        });
    }

    private void initWidget() {
        Button btnToGrab = (Button) findViewById(R.id.btn_toGrab);
        btnToGrab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Registers the bridge again and calls the page function, so the user can trigger
                // a result on demand as well as through the automatic call after each page load.
                mWebView.addJavascriptInterface(new JsInteration(), "control");
                mWebView.loadUrl("javascript:funFromjs()");
            }
        });
    }

    private void setupWebView() {
        mWebView = (WebView) findViewById(R.id.mWebView);
        // 开启javascript
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        mWebView.setBackgroundColor(Color.argb(0, 0, 0, 0));
        webSettings.setBuiltInZoomControls(true);//显示放大缩小 controler
        // 这个的作用仅仅是, 把mWebView 里的"control" 值 与 本地 java 类中一个function 联系起来, mWevView 经过此过程 可以调用本地的java
        // 方法
        mWebView.addJavascriptInterface(new JsInteration(), "control");

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links on the answer host load inside the WebView; any other URL is offered to
                // another app, and if no app can handle it the tap is only logged. Returning true
                // in both cases stops the WebView's own loading.
                if (isAnswerPage(url)) {
                    view.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        Log.w("tag", "no activity for url: " + url);
                    }
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Recorded at load start so returnResult can check which page is showing when the
                // script reports back.
                currentUrl = url;
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // 开启执行javascript 方法
                super.onPageFinished(view, url);
                // Calls the page's funFromjs() after every finished load, including navigations
                // within the answer host.
                mWebView.loadUrl("javascript:funFromjs()");
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        // Back steps through the WebView history first and leaves the activity only when there is
        // none; other keys get the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    /**
     * js调用本地方法，此方法为网页里函数执行后的回调
     */
    public class JsInteration {
        /**
         * Called from page script as control.returnResult on a thread other than the UI thread, so
         * the toast is posted with runOnUiThread. Results are dropped unless the current page is
         * on the answer host, and strings without a % are ignored. The string is split on %. Code
         * 0 expects TicketResponse JSON at index 2, so "0%ok%{...}" opens GrabSuccessActivity with
         * its id, ticket style as type, title and address. Any other code, such as "1%msg", toasts
         * index 1 and opens GrabFailActivity. In both cases this activity finishes.
         */
        @JavascriptInterface
        public void returnResult(String result) {
            Log.i("tag", "returnResult result=" + result);
            if (!isAnswerPage(currentUrl)) {
                return;
            }
            if (result.contains("%")) {
                String[] resultArray = result.split("%");
                switch (resultArray[0]) {
                    case "0":
                        Gson gson = new Gson();
                        TicketResponse responseInfo = gson.fromJson(resultArray[2], TicketResponse.class);
                        Intent intent = new Intent(mContext, GrabSuccessActivity.class);
                        intent.putExtra("id", responseInfo.getId());
                        intent.putExtra("type", responseInfo.getTicketStyle());
                        intent.putExtra("title", responseInfo.getTitle());
                        intent.putExtra("address", responseInfo.getAddressInfo());
                        startActivity(intent);
                        finish();
                        break;
                    default:
                        runOnUiThread(() -> Toast.makeText(mContext, resultArray[1], Toast.LENGTH_SHORT).show());
                        Intent intentFail = new Intent(mContext, GrabFailActivity.class);
                        startActivity(intentFail);
                        finish();
                        break;
                }
            }
        }
    }

    /**
     * Posts an empty BaseRequest to a path built from the ticket id and the global token; the
     * response's url is loaded and its host becomes answerHost. A null url leaves answerHost null,
     * so no link stays in the WebView and no result is accepted.
     */
    private void getAnswerPage() {
        PostRequest request = new PostRequest(mContext);
        BaseRequest baseRequest = new BaseRequest();
        String subUrl = String.format("/mobile-Ticket-newQueryQuestions-id-%s?token=%s", id, ConstantUtils.token);
        request.setParams(subUrl, baseRequest);
        request.setResponseCallBack(new CallBack<String, BaseResponse>() {
            @Override
            public void execute(String s, BaseResponse jsonObject) {
                String url = jsonObject.getUrl();
                Log.d("tag", "url: " + url);
                answerHost = url != null ? Uri.parse(url).getHost() : null;
                mWebView.loadUrl(url);
            }
        });
    }

    /**
     * True only when both url and answerHost are non-null and the url's host equals answerHost
     * ignoring case. A string with no host, such as a javascript: url, parses to a null host and
     * fails.
     */
    private boolean isAnswerPage(String url) {
        String expected = answerHost;
        if (url == null || expected == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase(expected);
    }
}
