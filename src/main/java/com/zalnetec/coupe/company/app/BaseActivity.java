/*
 * Base screen for the app's activities. onCreate builds the toast helpers and a loading dialog
 * that a touch outside cannot close. requestGet and requestPost URL-encode a string map into one
 * key=value&key=value string and pass it with the caller's Handler to HttpHelper. Subclasses must
 * call super.onCreate before any request that shows loading, and call initTitleViews only after
 * setContentView. logout sends the stored token through the shared handler field.
 */
package com.zalnetec.coupe.company.app;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnetec.coupe.company.app.application.MyApplication;
import com.zalnetec.coupe.company.app.http.HttpHelper;
import com.zalnetec.coupe.company.app.util.ToastUtils;
import com.zalnetec.coupe.company.view.LoadingDialog;
import com.zalnetec.coupe.company.view.ToastHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * 基础Activity
 */
public class BaseActivity extends FragmentActivity {

    /** 请求成功/失败（HttpHelper交给Handler的msg.what） */
    public static final int REQUEST_SUCC = HttpHelper.REQUEST_SUCC;
    public static final int REQUEST_FAIL = HttpHelper.REQUEST_FAIL;

    /** 加载数据对话框 */
    public LoadingDialog loadingDialog = null;

    /** 弹出式提示信息 */
    public ToastHelper toast = null;
    /**
     * Set to the same ToastHelper object as toast in onCreate; both are null until then.
     */
    public ToastHelper toastHelper = null;
    /**
     * A separate helper, also created in onCreate.
     */
    public ToastUtils toastUtils = null;

    /** 右侧的TextView，可选 */
    protected TextView titleRight;

    /** Title中间的文本框 */
    protected TextView titleCenter;

    /** 左侧的TextView，可选 */
    public TextView titleLeft;

    /** 图片*/
    public ImageView titleImage;

    /** 用于接收消息 */
    public Handler handler = new BaseHandler(this);

    /**
     * Each field is looked up in the current content view, so this must run after setContentView
     * with a layout that has these ids. Subclasses override it and call super first before
     * touching the fields.
     */
    protected void initTitleViews() {
        titleRight = (TextView) findViewById(R.id.txt_title_rigth);
        titleLeft = (TextView) findViewById(R.id.txt_title_left);
        titleCenter = (TextView) findViewById(R.id.txt_title_center);
        titleImage = (ImageView) findViewById(R.id.img_title_center);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The framework call comes first; the dialog and toast helpers below exist only after this
        // method returns.
        super.onCreate(savedInstanceState);
        toast = new ToastHelper(this);
        toastHelper = toast;
        toastUtils = new ToastUtils(this);
        loadingDialog = new LoadingDialog(this, R.style.style_dialog);
        // The dialog closes only through _dismiss or code that calls dismiss on it.
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * get请求
     * @param url url
     * @param params 参数
     * @param handler 返回的执行
     * @param loadingContent 提示的加载内容
     * @param showLoading 是否显示等待对话框
     */
    public void requestGet(String url, HashMap<String, String> params, Handler handler, String loadingContent, boolean showLoading) {
        if (showLoading) {
            loadingDialog.show();
            // The message is set after show, so it updates the dialog that is already visible.
            loadingDialog.setMessage(loadingContent);
        }
        StringBuilder paramsStringBuilder = new StringBuilder("");
        if (null != params) {
            for (String key: params.keySet()) {
                // An empty builder means no pair has been written yet, so the first pair gets no
                // leading '&'. Example: {a:"1", b:"x y"} gives "a=1&b=x+y", because URLEncoder
                // turns a space into '+'. Pair order follows HashMap iteration, not insertion.
                if (!"".equals(paramsStringBuilder.toString())) {
                    paramsStringBuilder.append("&" + encodeParam(key) + "=" + encodeParam(params.get(key)));
                }
                else {
                    paramsStringBuilder.append(encodeParam(key) + "=" + encodeParam(params.get(key)));
                }
            }
        }
        // A null or empty map yields "", which is passed on unchanged.
        String paramString = paramsStringBuilder.toString();
        HttpHelper.get(url, paramString, handler);
    }

    /**
     * 发送请求（get）
     */
    public void sendRequest(String url, HashMap<String, String> params, Handler handler, String loadingContent, boolean showLoading) {
        // Delegates straight to requestGet, so every request sent this way is a GET.
        requestGet(url, params, handler, loadingContent, showLoading);
    }

    /**
     * 关闭加载对话框
     */
    public void _dismiss() {
        loadingDialog.dismiss();
    }

    private static String encodeParam(String value) {
        try {
            // String.valueOf turns a null value into the text "null", which is then encoded as a
            // normal value.
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        }
        catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported by the JVM, so this only wraps the checked exception as an
            // unchecked one.
            throw new IllegalStateException(e);
        }
    }

    /**
     * post请求
     * @param url url
     * @param params 参数
     * @param handler 返回的执行
     * @param loadingContent 提示的加载内容
     * @param showLoading 是否显示等待对话框
     */
    public void requestPost(String url, HashMap<String, String> params, Handler handler, String loadingContent, boolean showLoading) {
        if (showLoading) {
            loadingDialog.show();
            loadingDialog.setMessage(loadingContent);
        }
        // Builds the same encoded string as requestGet; only the HttpHelper call differs.
        StringBuilder paramsStringBuilder = new StringBuilder("");
        if (null != params) {
            for (String key: params.keySet()) {
                if (!"".equals(paramsStringBuilder.toString())) {
                    paramsStringBuilder.append("&" + encodeParam(key) + "=" + encodeParam(params.get(key)));
                }
                else {
                    paramsStringBuilder.append(encodeParam(key) + "=" + encodeParam(params.get(key)));
                }
            }
        }
        String paramString = paramsStringBuilder.toString();
        HttpHelper.post(url, paramString, handler);
    }

    /**
     * 用户登出
     */
    public void logout() {
        HashMap<String, String> params = new HashMap<String, String>();
        // Reads the token from the application's login info, so call this only while that info is
        // set.
        params.put("token", MyApplication.getInstance().getLoginInfo().getData().getToken());
        // The result goes to the inherited handler field, not to a subclass handler.
        requestGet("https://api.example/user/logout", params, handler, "正在退出登录...", true);
        // Runs right after requestGet returns, without waiting for the result; titleLeft must
        // already be set by initTitleViews.
        titleLeft.setBackgroundResource(R.drawable.user);
    }
}
