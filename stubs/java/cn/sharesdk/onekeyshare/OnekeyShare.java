/*
 * Stand-in for ShareSDK's one-key share panel (not served on any registry). Sharing to each platform
 * is not rebuilt: show() prepares the text for each platform of the panel that is not hidden and
 * lets the customize callback change it, then hands the title, text and link on to Android's own
 * share sheet (ACTION_SEND). The comment, site and image go nowhere.
 */
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashSet;
import java.util.Set;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;

public class OnekeyShare {

    private final Set<String> hidden = new HashSet<>();
    private String title;
    private String text;
    private String url;
    private ShareContentCustomizeCallback customizeCallback;

    public void addHiddenPlatform(String name) {
        hidden.add(name);
    }

    /** Sign-in through the services' own apps: there are no such apps here. */
    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setComment(String comment) {
    }

    public void setSite(String site) {
    }

    public void setSiteUrl(String siteUrl) {
    }

    public void setImageUrl(String imageUrl) {
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        customizeCallback = callback;
    }

    public void show(Context context) {
        Platform[] panel = {new SinaWeibo(context), new QQ(context), new Wechat(context), new WechatFavorite(context)};
        for (Platform platform : panel) {
            if (hidden.contains(platform.getName())) {
                continue;
            }
            Platform.ShareParams params = new Platform.ShareParams();
            params.setText(text);
            if (customizeCallback != null) {
                customizeCallback.onShare(platform, params);
            }
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TEXT, url == null || url.isEmpty() ? text : text + " " + url);
        Intent chooser = Intent.createChooser(send, title);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
