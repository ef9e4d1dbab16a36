/*
 * Passes the alias straight to JPushInterface.setAlias for the given context and keeps no state of
 * its own.
 */
package com.zalnetec.coupe.company.app.activity.jpush;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

/**
 * 推送别名设置：登录后以用户id为别名，退出登录时设为空串，交给JPush。
 */
public class AliasSetting {

    public void setAlias(Context context, String alias) {
        JPushInterface.setAlias(context, alias);
    }
}
