/*
 * Sends a form POST to url with the given params and turns the reply body into an instance of
 * clazz with Gson. Volley calls getParams to build the body, then parseNetworkResponse on its
 * network thread, then deliverResponse with the parsed object.
 */
package com.zalnetec.coupe.company.app.network;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * 功能描述：以表单POST参数，用Gson把返回的json解析成指定的类
 */
public class VolleyJavaBeanRequest<T> extends Request<T> {

    private Map<String, String> mParams;
    private Response.Listener<T> mListener;
    private Class<T> mClass;

    public VolleyJavaBeanRequest(String url, Map params, Response.Listener<T> listener,
                                 Response.ErrorListener errorListener, Class<T> clazz) {
        super(Method.POST, url, errorListener);
        mParams = params;
        mListener = listener;
        mClass = clazz;
    }

    @Override
    protected Map<String, String> getParams() {
        return mParams;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // Decodes with the charset from the Content-Type header, falling back to UTF-8 when
            // none is named.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            // The response's cache headers decide how long Volley may keep this result.
            return Response.success(new Gson().fromJson(json, mClass),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Each failure becomes a ParseError, which Volley passes to the error listener instead
            // of mListener.
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        mListener.onResponse(response);
    }
}
