/*
 * Sends one API call behind a progress dialog and turns the reply into a callback, a login
 * redirect or a toast. A caller first sets the result callback with setResponseCallBack and then
 * calls setParams. setParams serializes an object into a single form field and passes it to
 * callInterface. callInterface shows the dialog and builds a fresh error listener and NetService.
 * It dismisses the dialog in each path before acting on the reply.
 */
package com.zalnetec.coupe.company.app.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.mine.LoginActivity;
import com.zalnetec.coupe.company.app.model.response.BaseResponse;
import com.zalnetec.coupe.company.app.utils.CallBack;
import com.zalnetec.coupe.company.app.utils.DeviceUtils;
import com.zalnetec.coupe.company.app.utils.JSONUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能描述：网络请求的帮助类
 */
public class PostRequest {
    private final String NET_TAG = "PostRequest";

    private Context mContext;
    private NetService netService;
    private ProgressDialog progressDialog;
    private String dialogText;
    private CallBack<String, BaseResponse> responseCallBack;
    private AbstractVolleyErrorListener mErrorListener;

    public PostRequest(Context context) {
        mContext = context;
    }

    public void setParams(String URL, Object object) {
        Map params = new HashMap<>();
        // The whole object travels as one JSON string under the single parameter name key.
        params.put("key", JSONUtils.getStringFromObject(object));
        Log.i("tag","param: "  + params.keySet());
        // When this check fails, nothing is sent, no dialog appears and the callback never runs.
        if (DeviceUtils.ifAvailable(mContext)) {
            callInterface(URL, params);
        }
    }

    public void callInterface(String URL, Map param) {
        // The dialog is indeterminate and cancelable, so the user can close it with back while the
        // request keeps running.
        progressDialog = ProgressDialog.show(mContext, "",
                mContext.getResources().getString(R.string.wait), true, true);
        mErrorListener = new AbstractVolleyErrorListener(mContext) {
            @Override
            public void onError() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                Log.e(NET_TAG, "onError");
            }
        };
        netService = new NetService(NET_TAG, mErrorListener);
        netService.callInterface(URL, new Response.Listener<BaseResponse>() {
            @Override
            public void onResponse(BaseResponse response) {
                if(null != response) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // Code 0 is the only success path. responseCallBack must be set before this
                    // point, and the key it receives is always the string response.
                    if (response.getCode() == 0)
                        responseCallBack.execute("response", response);
                    else {
                        // Code -2, or a message containing the not-logged-in text, both count as a
                        // lost session. Because of short-circuiting, the message is only read when
                        // the code is not -2.
                        if (response.getCode() == -2
                                ||response.getMsg().contains("未登录")) {
                            Toast.makeText(mContext, "您当前处于未登录状态，请先登录", Toast.LENGTH_SHORT).show();
                            SharedPreferences sp = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor =  sp.edit();
                            // The stored password under userInfo is blanked and LoginActivity is
                            // opened, so the user must sign in again.
                            editor.putString("PASSWORD", "");
                            editor.apply();
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            mContext.startActivity(intent);
                        }else {
                            Toast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }else {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    Toast.makeText(mContext, "请求出错，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }
        }, param);
    }

    public void setResponseCallBack(CallBack<String, BaseResponse> responseCallBack) {
        this.responseCallBack = responseCallBack;
    }
}
