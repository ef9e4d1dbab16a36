/*
 * Stand-in for the Weibo share SDK's answer listener (obfuscated name; the SDK is not served on
 * any registry), written from the app's calls: told the outcome of a share.
 */
package com.sina.weibo.sdk.api.a;

public interface h {

    void a(g response);
}
