/*
 * Each get or post call starts its own thread, which runs send and posts exactly one message to
 * the given Handler. The caller's handleMessage therefore runs on the handler's thread, and calls
 * are neither queued nor limited in number.
 */
package com.zalnetec.coupe.company.app.http;

import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 功能描述：旧版的HTTP请求。在后台线程发出GET/POST，把返回的内容以Message交给Handler：
 * what = REQUEST_SUCC，obj = 返回的字符串；失败时 what = REQUEST_FAIL
 */
public class HttpHelper {
    /** 请求成功 */
    public static final int REQUEST_SUCC = 546;
    /** 请求失败 */
    public static final int REQUEST_FAIL = 547;

    /**
     * get请求，参数接在url的?后面
     */
    public static void get(String url, String params, Handler handler) {
        // An empty params string leaves the url as it is; otherwise "?" joins them, so "/list"
        // with "page=2" becomes "/list?page=2". params is appended unchanged, so it must already
        // be encoded.
        request("GET", params.isEmpty() ? url : url + "?" + params, null, handler);
    }

    /**
     * post请求，参数作为表单内容发送
     */
    public static void post(String url, String params, Handler handler) {
        request("POST", url, params, handler);
    }

    private static void request(final String method, final String url, final String form, final Handler handler) {
        new Thread() {
            @Override
            public void run() {
                try {
                    handler.obtainMessage(REQUEST_SUCC, send(method, url, form)).sendToTarget();
                } catch (IOException e) {
                    // Only an IOException becomes REQUEST_FAIL, and that message carries no obj.
                    handler.obtainMessage(REQUEST_FAIL).sendToTarget();
                }
            }
        }.start();
    }

    private static String send(String method, String url, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method);
            // Both timeouts are 15 * 1000 = 15000 ms: one for connecting and one for each read.
            connection.setConnectTimeout(15 * 1000);
            connection.setReadTimeout(15 * 1000);
            // get passes a null form, so only post writes a body. The form is encoded as UTF-8 to
            // match the charset named in the header.
            if (form != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(form.getBytes("UTF-8"));
                out.close();
            }
            // 状态码为4xx/5xx时getInputStream()抛出IOException
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads at most 4096 bytes at a time until read returns -1 at the end of the stream.
            // If each read fills the buffer, a 10000-byte body takes reads of 4096, 4096 and 1808
            // bytes.
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            // Runs on success and on failure alike, so the connection is released either way.
            connection.disconnect();
        }
    }
}
