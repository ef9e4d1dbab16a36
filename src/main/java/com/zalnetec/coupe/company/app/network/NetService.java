/*
 * Builds Volley requests against the API host and puts them on the application-wide request queue.
 * Each method joins ConstantUtils.API_HOST_URL with the given path, wraps it in a request with the
 * caller's success listener and the error listener given to the constructor, and queues it under
 * the constructor's tag. The Map-parameter methods use VolleyJavaBeanRequest with a response
 * class. The string-parameter methods use VolleyJsonRequest and deliver a JSONObject.
 */
package com.zalnetec.coupe.company.app.network;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.zalnetec.coupe.company.app.application.ApplicationController;
import com.zalnetec.coupe.company.app.model.response.ActivityResponse;
import com.zalnetec.coupe.company.app.model.response.BaseResponse;
import com.zalnetec.coupe.company.app.model.response.TicketResponse;
import com.zalnetec.coupe.company.app.utils.ConstantUtils;

import java.util.Map;

/**
 * 功能描述：网络请求service
 */
public class NetService {
    private String TAG;
    private ApplicationController mApplicationController;
    /**
     * One listener serves every request this instance sends, so all failures go through the same
     * onError hook.
     */
    private AbstractVolleyErrorListener mErrorListener;

    public NetService(String TAG, AbstractVolleyErrorListener errorListener) {
        this.TAG = TAG;
        this.mErrorListener = errorListener;
        this.mApplicationController = ApplicationController.getInstance();
    }

    public void callInterface(String interfaceUrl, Response.Listener<BaseResponse> responseListener,
                              Map params) {
        // The path is appended exactly as given, so any %s slots in it must already be filled.
        String url = ConstantUtils.API_HOST_URL + interfaceUrl;
        VolleyJavaBeanRequest<BaseResponse> request = new VolleyJavaBeanRequest(url, params,
                responseListener, mErrorListener, BaseResponse.class);
        mApplicationController.addToRequestQueue(request, TAG);
    }

    public void callInterfaceHomepage(String interfaceUrl, Response.Listener<JSONObject> responseListener,
                                      String params) {
        String url = ConstantUtils.API_HOST_URL + interfaceUrl;
        // params is passed to VolleyJsonRequest as the raw POST body, not as form fields.
        VolleyJsonRequest request = new VolleyJsonRequest(url, params,
                responseListener, mErrorListener);
        mApplicationController.addToRequestQueue(request, TAG);
    }

    public void callInterfaceActivity(String interfaceUrl, Response.Listener<ActivityResponse> responseListener,
                              Map params) {
        String url = ConstantUtils.API_HOST_URL + interfaceUrl;
        // Same flow as callInterface, but ActivityResponse.class is passed, so the listener is
        // typed for that response class.
        Request request = new VolleyJavaBeanRequest(url, params,
                responseListener, mErrorListener, ActivityResponse.class);
        mApplicationController.addToRequestQueue(request, TAG);
    }

    public void callInterfaceTicket(String interfaceUrl, Response.Listener<TicketResponse> responseListener, Map params) {
        String url = ConstantUtils.API_HOST_URL + interfaceUrl;
        Request request = new VolleyJavaBeanRequest(url, params, responseListener, mErrorListener, TicketResponse.class);
        mApplicationController.addToRequestQueue(request, TAG);
    }

    public void callInterfaceGetSearchInfos(String interfaceUrl, Response.Listener<JSONObject> responseListener,
                                String params) {
        String url = ConstantUtils.API_HOST_URL + interfaceUrl;
        VolleyJsonRequest request = new VolleyJsonRequest(url, params,
                responseListener, mErrorListener);
        mApplicationController.addToRequestQueue(request, TAG);
    }
}
