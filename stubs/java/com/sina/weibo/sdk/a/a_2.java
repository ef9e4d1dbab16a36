/*
 * Stand-in for the Weibo SDK's access token (obfuscated name; the SDK is not served on any
 * registry): a signed-in Weibo user's id and token, and when the token runs out.
 */
package com.sina.weibo.sdk.a;

public class a_2 {

    private final String uid;
    private final String token;
    private final long expiresTime;

    /** expiresTime in milliseconds since 1970. */
    public a_2(String uid, String token, long expiresTime) {
        this.uid = uid;
        this.token = token;
        this.expiresTime = expiresTime;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    /** Whether it holds a token that has not run out. */
    public boolean isSessionValid() {
        return token != null && !token.isEmpty() && expiresTime > System.currentTimeMillis();
    }
}
