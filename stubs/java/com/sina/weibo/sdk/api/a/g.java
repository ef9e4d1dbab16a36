/*
 * Stand-in for the Weibo share SDK's answer (obfuscated name; the SDK is not served on any
 * registry), written from the app's calls: the outcome of a share and its message.
 */
package com.sina.weibo.sdk.api.a;

public class g {

    public static final int OK = 0;
    public static final int CANCEL = 1;
    public static final int FAIL = 2;

    /** The outcome: OK, CANCEL or FAIL. */
    public final int a;
    /** Why it failed ("" otherwise). */
    public final String b;

    g(int a, String b) {
        this.a = a;
        this.b = b;
    }
}
