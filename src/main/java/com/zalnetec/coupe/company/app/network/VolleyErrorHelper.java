/*
 * Maps a Volley failure to a user-facing string from the app resources, or to the server's own
 * error text. getMessage checks timeouts first, then server and auth failures, then connectivity
 * failures, and otherwise falls back to a generic message. Only the server branch looks at the
 * HTTP response body.
 */
package com.zalnetec.coupe.company.app.network;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalnetec.coupe.company.app.R;

import java.util.Map;

public class VolleyErrorHelper {

    public static String getMessage(Object error, Context context) {
        String message;
        if (error instanceof TimeoutError) {
            message = context.getResources().getString(
                    R.string.time_out_error);
        } else if (isServiceProblem(error)) {
            message = handleServerError(error, context);
        } else if (isNetworkProblem(error)) {
            Log.e("##", error.toString());
            message = context.getResources().getString(
                    R.string.network_error);
        } else {
            message = context.getResources().getString(R.string.generic_error);
        }
        return message;
    }

    private static boolean isNetworkProblem(Object error) {
        return (error instanceof NetworkError)
                || (error instanceof NoConnectionError);
    }

    private static boolean isServiceProblem(Object error) {
        return (error instanceof ServerError)
                || (error instanceof AuthFailureError);
    }

    private static String handleServerError(Object err, Context context) {
        // The cast holds because getMessage only calls this for ServerError or AuthFailureError,
        // and both are VolleyError subclasses.
        VolleyError error = (VolleyError) err;
        String msg = "";
        NetworkResponse response = error.networkResponse;
        if (response != null) {
            switch (response.statusCode) {
                // For these four client-error codes, the body is read as a flat JSON object of
                // strings such as {"error":"..."}, and its error value becomes the message.
                case 404:
                case 422:
                case 401:
                case 400:
                    try {
                        // 服务器返回的错误提醒json数据的对象，格式："error":"错误内容"
                        Map<String, String> result = new Gson().fromJson(new String(
                                        response.data),
                                new TypeToken<Map<String, String>>() {
                                }.getType());
                        System.out.println(result.toString());
                        if (result != null && result.containsKey("error")) {
                            msg = result.get("error");
                        } else {
                            // A body without an error key falls back to Volley's own exception
                            // message.
                            msg = error.getMessage();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A body that is not a flat string map lands here and also uses Volley's
                        // message.
                        msg = error.getMessage();
                    }
                    break;
                default:
                    // Any other status, for example 500, shows the generic server-down text.
                    msg = context.getResources().getString(R.string.generic_server_down);
                    break;
            }
        }else{
            // A failure with no HTTP response at all gives the generic error text.
            msg = context.getResources().getString(R.string.generic_error);
        }
        return msg;
    }
}
