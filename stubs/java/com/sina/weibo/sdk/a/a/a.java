/*
 * Stand-in for the Weibo SDK's single sign-on handler (obfuscated name; the SDK is not served on
 * any registry), written from the app's calls. There is no Weibo client or service here: an
 * authorisation ends as cancelled, unless a test has given the stand-in an account with
 * giveAccount; then it completes with that account. Either way the listener is told on the main
 * thread, as the SDK does once its sign-in screen closes.
 */
package com.sina.weibo.sdk.a.a;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.a.b;
import com.sina.weibo.sdk.a.c;

public class a {

    /** How long a given account's token lasts, in seconds. */
    private static final long EXPIRES_IN = 30 * 24 * 60 * 60;

    /** The account given by a test: {uid, access token}; null while none is. */
    private static String[] account;

    public a(Activity activity, b auth) {
    }

    /**
     * For tests only: the next sign-ins complete as the Weibo user uid with this token; a null uid
     * takes the account away again.
     */
    public static void giveAccount(String uid, String accessToken) {
        account = uid == null ? null : new String[] {uid, accessToken};
    }

    /** Asks the user to sign in with Weibo; listener hears how it ends. */
    public void a(final c listener) {
        final String[] given = account;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (given == null) {
                    listener.onCancel();
                    return;
                }
                Bundle values = new Bundle();
                values.putString("uid", given[0]);
                values.putString("access_token", given[1]);
                values.putString("expires_in", String.valueOf(EXPIRES_IN));
                listener.onComplete(values);
            }
        });
    }

    /** The result of the Weibo client's sign-in screen; there is no such screen here. */
    public void a(int requestCode, int resultCode, Intent data) {
    }
}
