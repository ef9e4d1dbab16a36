/*
 * Stand-in for ShareSDK's one-key-share hook that changes what is shared to one platform; see
 * OnekeyShare.
 */
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {

    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
