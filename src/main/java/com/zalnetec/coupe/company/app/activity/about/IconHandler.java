/*
 * Receives the set-avatar reply, dismissing the loading dialog first; only when what is
 * REQUEST_SUCC is the JSON parsed as IconDownInfo. A null result shows the network-error toast,
 * and a code other than "1" shows the server's message without changing the avatar.
 */
package com.zalnetec.coupe.company.app.activity.about;

import android.os.Handler;
import android.os.Message;

import com.zalnetec.coupe.company.app.BaseActivity;
import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.application.MyApplication;
import com.zalnetec.coupe.company.app.model.IconDownInfo;
import com.zalnetec.coupe.company.app.util.AppUtil;
import com.zalnetec.coupe.company.app.util.GJsonUtil;

/**
 * 设置头像的返回（IconDownInfo，icon_url为新头像）：成功时保存并显示新头像，失败时提示服务器的原因
 */
public class IconHandler extends Handler {

    private final SetActivity activity;

    public IconHandler(SetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity._dismiss();
        IconDownInfo info = msg.what == BaseActivity.REQUEST_SUCC
                ? GJsonUtil.fromJson((String) msg.obj, IconDownInfo.class) : null;
        if (info == null) {
            activity.toast.show(activity.getString(R.string.network_error));
        } else if (!"1".equals(info.getCode())) {
            activity.toast.show(info.getMsg());
        } else {
            // On success the new icon_url goes into the in-memory login data and the
            // "login_icon_url" preference so both hold the same value, and is then loaded into the
            // avatar view.
            MyApplication.getInstance().getLoginInfo().getData().setIcon(info.getIcon_url());
            AppUtil.putString(activity, "login_icon_url", info.getIcon_url());
            activity.imageLoader.display(info.getIcon_url(), activity.avatarImage);
            activity.toast.show("头像设置成功");
        }
    }
}
