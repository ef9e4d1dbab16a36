/*
 * Shows a grab-ticket offer passed in as a serialized GrabTicket extra and renders its page (url
 * followed by id) in a WebView, with a button to claim it. The button needs a non-empty
 * ConstantUtils.token; without one it clears the saved password and opens the login screen. With a
 * token, ticket type "0" claims directly through toGrabTicket and callInterface, and the response
 * selects a success screen, a failure screen or a toast. Other types hand the id to
 * AnswerToGrabActivity instead. The back key and the title's back area step back through WebView
 * history before closing.
 */
package com.zalnetec.coupe.company.app.activity.homepage.ticket;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.Button;
import android.widget.Toast;

import com.android.volley.Response;
import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.BaseActivity;
import com.zalnetec.coupe.company.app.activity.mine.LoginActivity;
import com.zalnetec.coupe.company.app.model.GrabTicket;
import com.zalnetec.coupe.company.app.model.Ticket;
import com.zalnetec.coupe.company.app.model.response.TicketResponse;
import com.zalnetec.coupe.company.app.network.AbstractVolleyErrorListener;
import com.zalnetec.coupe.company.app.network.NetService;
import com.zalnetec.coupe.company.app.utils.ConstantUtils;
import com.zalnetec.coupe.company.app.utils.DeviceUtils;
import com.zalnetec.coupe.company.app.utils.JSONUtils;
import com.zalnetec.coupe.company.app.utils.PublicMethodUtils;
import com.zalnetec.coupe.company.app.utils.StringUtils;
import com.zalnetec.coupe.company.app.view.TitleView;

import java.util.HashMap;
import java.util.Map;

/**
 * 抢票推荐详情
 */
public class GrabTicketDetailActivity extends BaseActivity {
    private Context mContext;
    private GrabTicket grabTicket;
    private String id = "";
    private String type = "";
    /**
     * Detail text from the ticket, used as the share message.
     */
    private String content = "";
    private WebView mWebView;
    /**
     * Title and url come from the extra; url is set to an empty string before sharing if it was
     * null.
     */
    private String title;
    private String url;
    /**
     * Dialog for the claim request in callInterface; onPageStarted also checks it so that a
     * page-loading dialog is not opened on top of it.
     */
    private ProgressDialog progressDialog;
    /**
     * Dialog shown during WebView page loads and dismissed in onPageFinished.
     */
    private ProgressDialog pageProgressDialog;
    private AbstractVolleyErrorListener mErrorListener;
    private NetService netService;
    private final String NET_TAG = "PostRequest";

    private Button btnToGrab;

    /**
     * Cleared on the first finished page load, so later navigation inside the WebView shows no
     * loading dialog.
     */
    private boolean ifShowProgressDialog = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grab_ticket_detail_activity);
        mContext = this;
        // getExtras() must be non-null; each field keeps its initial value when the extra is
        // missing or null.
        grabTicket = (GrabTicket) getIntent().getExtras().getSerializable("grabTicket");
        if(grabTicket != null) {
            id = grabTicket.getId();
            url = grabTicket.getUrl();
            title = grabTicket.getTitle();
            content = grabTicket.getDetail();
            type = grabTicket.getTicketType();
        }
        setupTitleView();
        initWidget();
        setupWebView();
    }

    private void setupTitleView() {
        TitleView titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setLeftBtnImage(R.mipmap.back);
        titleView.setLeftText(getResources().getString(R.string.grab_detail));
        titleView.setRight2Image(R.mipmap.collect, R.mipmap.share);
        titleView.setLeftLayoutOnClicker(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mWebView.canGoBack()){
                    mWebView.goBack();
                } else {
                    finish();
                }
            }
        });

        titleView.setRightImage2OnClicker(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (url == null) {
                    url = "";
                }
                // The shared link is url followed by id, the same address the WebView loads.
                PublicMethodUtils.showShare(mContext, title, content, url + id);
            }
        });
    }

    private void initWidget() {
        btnToGrab = (Button) findViewById(R.id.btn_toGrab);
        // Type "0" is a direct claim; any other value, including an empty one, gets the
        // answer-to-claim label and flow.
        if("0".equals(type)){
            btnToGrab.setText(getResources().getString(R.string.to_grab));
        } else {
            btnToGrab.setText(getResources().getString(R.string.answer_to_grab));
        }
        btnToGrab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isEmpty(ConstantUtils.token)) {
                    Toast.makeText(mContext, "请先登录！", Toast.LENGTH_SHORT).show();
                    // Clears the stored password in the "userInfo" preferences before sending the
                    // user to log in.
                    SharedPreferences sp = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("PASSWORD", "");
                    editor.apply();
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                } else {
                    // Stays null on the direct-claim path, so this activity does not finish here;
                    // callInterface finishes it once the reply arrives.
                    Intent intent = null;
                    if ("0".equals(type)){
                        toGrabTicket();
                    } else {
                        intent = new Intent(mContext, AnswerToGrabActivity.class);
                        intent.putExtra("id", id);
                    }
                    if(intent != null){
                        startActivity(intent);
                        finish();
                    }
                }
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setupWebView() {
        mWebView = (WebView) findViewById(R.id.mWebView);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        // Transparent background, so the layout behind the WebView shows through the page.
        mWebView.setBackgroundColor(Color.argb(0, 0, 0, 0));
        settings.setBuiltInZoomControls(true);//support zoom
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(true);
        // Gesture zoom stays enabled while the on-screen zoom buttons are hidden; this call needs
        // API 11, hence the TargetApi annotation.
        settings.setDisplayZoomControls(false);
        String urlShow = url + id;
        Log.d("tag", "url: " + urlShow);
        mWebView.loadUrl(urlShow);
        mWebView.setWebViewClient(new WebViewClient() {
            // Every link opens in this same WebView rather than an external browser, which is what
            // lets the canGoBack-based back handling work.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Shown only for the first page load, and only while no claim-request dialog has
                // been created.
                if (ifShowProgressDialog && progressDialog == null) {
                    pageProgressDialog = ProgressDialog.show(GrabTicketDetailActivity.this, "", getResources().getString(R.string.wait), true, true);
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                ifShowProgressDialog = false;
                if (pageProgressDialog != null) {
                    pageProgressDialog.dismiss();
                }
                super.onPageFinished(view, url);
            }
        });
    }

    private void toGrabTicket(){
        Ticket ticket = new Ticket();
        // id and token go in the query string; the body carries an empty Ticket serialized to JSON
        // under "key".
        String url = String.format("/api_v12-ticket-resultOfticket-id-%s?token=%s", id, ConstantUtils.token);
        Map params = new HashMap();
        params.put("key", JSONUtils.getStringFromObject(ticket));
        Log.d("tag", "param: " + params);
        // When DeviceUtils.ifAvailable returns false, neither the request nor its dialog is
        // started.
        if(DeviceUtils.ifAvailable(mContext)){
            callInterface(url, params);
        }
    }

    public void callInterface(String interfaceUrl, Map param) {
        // Indeterminate and cancelable; dismissed by the error listener or by any non-null reply.
        progressDialog = ProgressDialog.show(mContext, "", mContext.getResources().getString(R.string.wait), true, true);
        mErrorListener = new AbstractVolleyErrorListener(mContext) {
            @Override
            public void onError() {
                progressDialog.dismiss();
                Log.e(NET_TAG, "onError");
            }
        };
        netService = new NetService(NET_TAG, mErrorListener);
        netService.callInterfaceTicket(interfaceUrl, new Response.Listener<TicketResponse>() {
            @Override
            public void onResponse(TicketResponse response) {
                if (response != null) {
                    progressDialog.dismiss();
                    // Code 0 opens GrabSuccessActivity with the reply's id, ticket style, title
                    // and address, and -4 shows the message and opens GrabFailActivity; both close
                    // this screen. Any other code only shows the message and leaves the user here
                    // to try again.
                    if(response.getCode() == 0) {
                        Intent intent = new Intent(mContext, GrabSuccessActivity.class);
                        intent.putExtra("id", response.getId());
                        intent.putExtra("type", response.getTicketStyle());
                        intent.putExtra("title", response.getTitle());
                        intent.putExtra("address", response.getAddressInfo());
                        startActivity(intent);
                        finish();
                    } else if(response.getCode() == -4){
                        Toast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(mContext, GrabFailActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, param);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Back goes through the WebView history first; only when no history is left does the
        // default handling close the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
