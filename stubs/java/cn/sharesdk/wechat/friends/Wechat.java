/*
 * Stand-in for ShareSDK's WeChat's friends platform (not served on any registry); see Platform.
 */
package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

    public Wechat(Context context) {
    }
}
