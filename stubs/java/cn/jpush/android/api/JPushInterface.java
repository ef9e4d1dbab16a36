/*
 * Stand-in for the JPush push SDK's entry point (not served on any registry). Push delivery is a
 * device service and is not rebuilt: the calls the app makes are accepted and do nothing else.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void setAlias(Context context, String alias) {
    }
}
