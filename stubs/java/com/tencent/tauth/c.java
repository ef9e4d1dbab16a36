/*
 * Stand-in for the QQ SDK's entry (obfuscated name; the SDK is not served on any registry), written
 * from the app's calls. There is no QQ client or service here: a sign-in ends as cancelled, unless a
 * test has given the stand-in an account with giveAccount; then it completes with that account's
 * token and open id (and connect.a_2 answers with its nickname and picture). Listeners are told on
 * the main thread, as the SDK does once its sign-in screen closes.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class c {

    /** How long a given account's token lasts, in seconds. */
    private static final String EXPIRES_IN = "7776000";

    /** The account given by a test: {open id, access token, nickname, picture URL}; null while none is. */
    private static String[] account;

    private final com.tencent.connect.a.a token = new com.tencent.connect.a.a();

    private c() {
    }

    /**
     * For tests only: the next sign-ins complete as the QQ user openId with this token, nickname
     * and picture; a null openId takes the account away again.
     */
    public static void giveAccount(String openId, String accessToken, String nickname, String pictureUrl) {
        account = openId == null ? null : new String[] {openId, accessToken, nickname, pictureUrl};
    }

    /** The account's user information as the SDK answers it (for connect.a_2), or null when token is not the account's. */
    public static JSONObject userInfo(com.tencent.connect.a.a token) {
        String[] given = account;
        if (given == null || !token.isSessionValid() || !given[0].equals(token.getOpenId())
                || !given[1].equals(token.getAccessToken())) {
            return null;
        }
        try {
            return new JSONObject().put("ret", 0).put("msg", "").put("nickname", given[2])
                    .put("figureurl_qq_2", given[3]);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The entry for the app with this id. */
    public static c a(String appId, Context context) {
        return new c();
    }

    /** Whether a signed-in session is kept. */
    public boolean a() {
        return token.isSessionValid();
    }

    /** Asks the user to sign in with QQ for scope; listener hears how it ends. */
    public void a(Activity activity, String scope, final b listener) {
        final String[] given = account;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (given == null) {
                    listener.onCancel();
                    return;
                }
                try {
                    listener.onComplete(new JSONObject().put("ret", 0).put("openid", given[0])
                            .put("access_token", given[1]).put("expires_in", EXPIRES_IN));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }

    /** Signs out: the kept session is dropped. */
    public void a(Activity activity) {
        token.setAccessToken(null, null);
        token.setOpenId(null);
    }

    public com.tencent.connect.a.a c() {
        return token;
    }

    /** Keeps a sign-in's token; expiresIn in seconds. */
    public void a(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public void a(String openId) {
        token.setOpenId(openId);
    }

    /** The result of the QQ client's sign-in screen; there is no such screen here. */
    public void a(int requestCode, int resultCode, Intent data) {
    }

    /** Hands a sign-in screen's result to listener; there is no such screen here, so none comes. */
    public static void a(Intent data, b listener) {
    }
}
