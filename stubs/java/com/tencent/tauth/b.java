/*
 * Stand-in for the QQ SDK's listener (obfuscated name; the SDK is not served on any registry): told
 * how a sign-in (tauth.c) or a request for the user's information (connect.a_2) ends.
 */
package com.tencent.tauth;

public interface b {

    /** Done: response is the answer's JSONObject. */
    void onComplete(Object response);

    /** The user did not sign in, or there is no answer. */
    void onCancel();
}
