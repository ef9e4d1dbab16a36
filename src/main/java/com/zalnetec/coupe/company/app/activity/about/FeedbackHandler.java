/*
 * Receives the feedback submission reply: the loading dialog is dismissed first, and the JSON body
 * is parsed only when what is REQUEST_SUCC. A null result shows the network-error toast, a code
 * other than "1" shows the server's msg, and "1" shows a thank-you toast and finishes
 * SuggestActivity.
 */
package com.zalnetec.coupe.company.app.activity.about;

import android.os.Handler;
import android.os.Message;

import com.zalnetec.coupe.company.app.BaseActivity;
import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.model.BaseInfo;
import com.zalnetec.coupe.company.app.util.GJsonUtil;

/**
 * 提交反馈的返回：成功时感谢并关闭页面，失败时提示服务器的原因
 */
public class FeedbackHandler extends Handler {

    private final SuggestActivity activity;

    public FeedbackHandler(SuggestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity._dismiss();
        BaseInfo info = msg.what == BaseActivity.REQUEST_SUCC
                ? GJsonUtil.fromJson((String) msg.obj, BaseInfo.class) : null;
        if (info == null) {
            activity.toast.show(activity.getString(R.string.network_error));
        } else if (!"1".equals(info.getCode())) {
            activity.toast.show(info.getMsg());
        } else {
            activity.toast.show("提交成功，感谢您的反馈");
            activity.finish();
        }
    }
}
