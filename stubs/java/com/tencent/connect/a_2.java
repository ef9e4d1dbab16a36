/*
 * Stand-in for the QQ SDK's user information request (obfuscated name; the SDK is not served on
 * any registry): answers with the nickname and picture of the account a test has given tauth.c,
 * when the token is that account's; otherwise there is no answer (the listener's onCancel).
 */
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.tauth.b;
import com.tencent.tauth.c;

import org.json.JSONObject;

public class a_2 {

    private final com.tencent.connect.a.a token;

    public a_2(Context context, com.tencent.connect.a.a token) {
        this.token = token;
    }

    /** Asks for the signed-in user's information; listener hears the answer. */
    public void a(final b listener) {
        final JSONObject info = c.userInfo(token);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (info == null) {
                    listener.onCancel();
                } else {
                    listener.onComplete(info);
                }
            }
        });
    }
}
