package com.zalnetec.coupe.company.app.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 设备相关工具：网络状态、屏幕尺寸、dp换算、软键盘、电话功能，以及列表里的正文文字。
 */
public class DeviceUtils {

    /** Whether a network can be used now; requests are sent only when it can. */
    public static boolean ifAvailable(Context context) {
        return isNetWorkConnected(context);
    }

    public static boolean isNetWorkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when there is no default network. A network that is still
        // connecting reports false.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Screen width in pixels. */
    public static int getWindowWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Screen height in pixels. */
    public static int getWindowHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Hides the soft keyboard opened for view. */
    public static void hideInputMethodManager(InputMethodManager inputMethodManager, View view) {
        // The soft keyboard is closed through the window token of view, so view has to be attached
        // to a window.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * The text to show for a server's content field: its HTML markup and entities turned into
     * plain text ("" for none).
     */
    public static String setContent(Context context, String content) {
        if (content == null) {
            return "";
        }
        // fromHtml leaves line breaks after block tags. For example, "<p>hi</p>" ends in "\n\n",
        // and trim removes them.
        return Html.fromHtml(content).toString().trim();
    }

    /** Whether the device can place phone calls. */
    public static boolean isPhoneTypeExists(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Devices without telephony, such as Wi-Fi-only tablets, report PHONE_TYPE_NONE.
        return manager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    /** dp to pixels, rounded. */
    public static int dp2px(Context context, int dp) {
        // Adding 0.5 before the cast rounds to nearest for dp >= 0. At density 1.5, 3dp gives 4.5
        // + 0.5 = 5px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** dp to pixels. */
    public static int getPx(Context context, int dp) {
        return dp2px(context, dp);
    }
}
