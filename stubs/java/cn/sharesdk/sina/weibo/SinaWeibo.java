/*
 * Stand-in for ShareSDK's Sina Weibo platform (not served on any registry); see Platform.
 */
package cn.sharesdk.sina.weibo;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {

    public SinaWeibo(Context context) {
    }
}
