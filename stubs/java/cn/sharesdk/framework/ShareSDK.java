/*
 * Stand-in for ShareSDK's entry point (not served on any registry). Share and third-party sign-in
 * are not rebuilt (see Platform and OnekeyShare), so there is nothing to start or stop.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context) {
    }

    public static void stopSDK(Context context) {
    }
}
