/*
 * Stand-in for the QQ SDK's token (obfuscated SDK, not served on any registry): what a QQ sign-in
 * leaves, the access token, when it runs out and the user's open id.
 */
package com.tencent.connect.a;

public class a {

    private String accessToken;
    private long expiresTime;
    private String openId;

    /** expiresIn in seconds from now. */
    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        this.expiresTime = accessToken == null ? 0 : System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    /** Whether it holds a token that has not run out, and the user's open id. */
    public boolean isSessionValid() {
        return accessToken != null && openId != null && expiresTime > System.currentTimeMillis();
    }
}
