/*
 * A Volley POST request that sends a string body and delivers the reply parsed as a fastjson
 * JSONObject, with a 15-second per-attempt timeout.
 */
package com.zalnetec.coupe.company.app.network;

import android.util.Log;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.UnsupportedEncodingException;

public class VolleyJsonRequest extends JsonRequest<JSONObject> {

    /**
     * 超时时间
     */
    public static final int JSON_REQUEST_TIMEOUT_MS = 15 * 1000;

    private Response.Listener<JSONObject> mListener;

    public VolleyJsonRequest(String url, String requestBody, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, requestBody, listener, errorListener);
        mListener = listener;
    }

    @Override
    public RetryPolicy getRetryPolicy() {
        // Each attempt waits 15000 ms. The retry count and backoff multiplier use Volley's
        // defaults.
        return new DefaultRetryPolicy(JSON_REQUEST_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        String jsonString = null;
        JSONObject jsonObject = null;
        try {
            // The bytes are always decoded as UTF-8, whatever charset the response headers
            // declare.
            jsonString = new String(response.data, "utf-8");
            Log.d("tag", "response: " + jsonString);
            jsonObject = JSONObject.parseObject(jsonString);
        } catch (UnsupportedEncodingException e) {
            // If this branch is taken, jsonObject stays null and a success carrying null is
            // delivered.
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
            // Malformed JSON becomes a ParseError, which Volley routes to the error listener
            // instead of mListener.
            return Response.error(new ParseError(e));
        }
        // Cache headers are parsed from the response, so Volley's caching follows what the server
        // sent.
        return Response.success(jsonObject, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        mListener.onResponse(response);
    }
}
