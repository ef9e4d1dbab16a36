/*
 * Stand-in for the Weibo SDK's sign-in settings (obfuscated name; the SDK is not served on any
 * registry), written from the app's calls: the app key, the redirect page and the scope the app
 * asks for. There is no Weibo service here, so nothing reads them (see a.a, which signs in).
 */
package com.sina.weibo.sdk.a;

import android.content.Context;

public class b {

    public b(Context context, String appKey, String redirectUrl, String scope) {
    }
}
