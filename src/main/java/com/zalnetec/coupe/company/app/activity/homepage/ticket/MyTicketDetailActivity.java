/*
 * Shows one ticket's web page in a WebView and lets the user return that ticket. onCreate reads
 * the Serializable "ticket" extra before building the title bar and the WebView, so setupWebView
 * can load the ticket's URL. The title bar's right button opens a confirm dialog, and its positive
 * button calls returnTicket. The reply callback shows a toast and broadcasts
 * "action.receiver.activity.my.ticket.updated", which MyTicketListActivity's receiver turns into a
 * list refresh. The back key steps through the WebView's history before leaving the screen.
 */
package com.zalnetec.coupe.company.app.activity.homepage.ticket;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.BaseActivity;
import com.zalnetec.coupe.company.app.model.Ticket;
import com.zalnetec.coupe.company.app.model.request.BaseRequest;
import com.zalnetec.coupe.company.app.model.response.BaseResponse;
import com.zalnetec.coupe.company.app.network.PostRequest;
import com.zalnetec.coupe.company.app.utils.CallBack;
import com.zalnetec.coupe.company.app.utils.ConstantUtils;
import com.zalnetec.coupe.company.app.view.TitleView;
import com.zalnetec.coupe.company.app.widget.CustomDialog;

public class MyTicketDetailActivity extends BaseActivity {

    private Context mContext;
    private WebView mWebView;
    private ProgressDialog progressDialog;
    /**
     * Starts true and is cleared by the first onPageFinished, so the wait dialog can only appear
     * before the first page finishes; later navigation inside the WebView shows none.
     */
    private boolean ifShowProgressDialog = true;
    private Ticket ticket;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.my_ticket_detail_activity);
        mContext = this;

        // getExtras() must be non-null here, or this line throws; when the bundle lacks "ticket",
        // the field stays null and setupWebView loads nothing.
        ticket = (Ticket) getIntent().getExtras().getSerializable("ticket");

        setupTitleView();
        setupWebView();
    }

    private void setupTitleView() {

        TitleView titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setLeftBtnImage(R.mipmap.back);
        titleView.setLeftText(getResources().getString(R.string.my_ticket_detail));
        titleView.setRightBtn(getResources().getString(R.string.return_ticket));

        titleView.setLeftLayoutOnClicker(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleView.setRightBtnOnClicker(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setupWebView() {
        mWebView = (WebView) findViewById(R.id.mWebView);

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        // Alpha 0 makes the WebView's own background transparent, so the layout behind it shows
        // until the page paints.
        mWebView.setBackgroundColor(Color.argb(0, 0, 0, 0));

        // 设置可以支持缩放
        webSettings.setBuiltInZoomControls(true);
        // Pinch zoom stays enabled while the on-screen zoom buttons are hidden; this call needs
        // API 11, which the @TargetApi on this method declares.
        webSettings.setDisplayZoomControls(false);

        if (ticket != null) {
            mWebView.loadUrl(ticket.getUrl());
        }

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this same view and reported as handled, so navigation
                // stays in the WebView's history and the back key can walk it.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The null check means at most one dialog is ever created, even if a redirect
                // starts another page before the first finishes; the last two arguments make it
                // indeterminate and cancelable.
                if (ifShowProgressDialog && progressDialog == null) {
                    progressDialog = ProgressDialog
                            .show(MyTicketDetailActivity.this, "", getResources().getString(R.string.wait), true, true);
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The flag is cleared before dismissing, so no later onPageStarted can open a
                // dialog again.
                ifShowProgressDialog = false;
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                super.onPageFinished(view, url);
            }
        });
    }

    /**
     * Positive button dismisses and then starts the return request; negative button only
     * dismisses.
     */
    private void showDialog() {

        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setMessage("确定要退了该票吗？");
        builder.setTitle("提示");
        builder.setPositiveButtonBg(R.color.blue_button);
        builder.setNegativeButtonBg(R.color.red_button);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                returnTicket();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    /**
     * The ticket id and global token go into the URL, and the BaseRequest body carries nothing;
     * for id 42 and token "abc" the path is "/api_v12-ticket-returnTicket-id-42?token=abc".
     */
    private void returnTicket() {

        PostRequest request = new PostRequest(mContext);
        BaseRequest baseRequest = new BaseRequest();
        String url = String
                .format("/api_v12-ticket-returnTicket-id-%s?token=%s", ticket.getId(), ConstantUtils.token);
        request.setParams(url, baseRequest);
        request.setResponseCallBack(new CallBack<String, BaseResponse>() {
            @Override
            public void execute(String s, BaseResponse jsonObject) {
                Toast.makeText(mContext, "退票成功", Toast.LENGTH_SHORT).show();
                // The action string must match the one MyTicketListActivity registers for, or the
                // list will not refresh after a return.
                Intent updateIntent = new Intent("action.receiver.activity.my.ticket.updated");
                mContext.sendBroadcast(updateIntent);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the previous page while the WebView has history; with none left, the
        // default handling closes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
