/*
 * Stand-in for ShareSDK's WeChat favourites platform (not served on any registry); see Platform
 * and OnekeyShare.
 */
package cn.sharesdk.wechat.favorite;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class WechatFavorite extends Platform {

    public static final String NAME = "WechatFavorite";

    public WechatFavorite(Context context) {
    }
}
