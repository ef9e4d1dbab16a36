/*
 * Handles any reply message by closing the owning activity's loading dialog through _dismiss; the
 * message's what and obj are not read.
 */
package com.zalnetec.coupe.company.app;

import android.os.Handler;
import android.os.Message;

/**
 * BaseActivity默认的消息处理（如登出的返回）：登录信息已由调用方清除，这里关闭加载对话框
 */
public class BaseHandler extends Handler {

    private BaseActivity activity;

    public BaseHandler(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity._dismiss();
    }
}
