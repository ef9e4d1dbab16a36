/*
 * Stand-in for the Weibo share SDK's entry (obfuscated name; the SDK is not served on any
 * registry). Written from the app's calls: it hands out the share interface (i) for an app key.
 */
package com.sina.weibo.sdk.api.a;

import android.content.Context;

public class q {

    /** The share interface of the app with this key. */
    public static i a(Context context, String appKey) {
        return new i();
    }
}
