/*
 * Stand-in for ShareSDK's QQ platform (not served on any registry); see Platform.
 */
package cn.sharesdk.tencent.qq;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {

    public QQ(Context context) {
    }
}
