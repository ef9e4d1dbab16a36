/*
 * Stand-in for the Weibo SDK's sign-in listener (obfuscated SDK, not served on any registry): told
 * how an authorisation asked for with a.a ends.
 */
package com.sina.weibo.sdk.a;

import android.os.Bundle;

public interface c {

    /** Signed in: values holds "uid", "access_token" and "expires_in" (seconds). */
    void onComplete(Bundle values);

    /** The user did not sign in. */
    void onCancel();
}
