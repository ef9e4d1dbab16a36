/*
 * Receives the set-nickname reply after dismissing the loading dialog; the body is parsed only for
 * REQUEST_SUCC, and a null result or a code other than "1" ends in an error toast with nothing
 * saved.
 */
package com.zalnetec.coupe.company.app.activity.about;

import android.os.Handler;
import android.os.Message;

import com.zalnetec.coupe.company.app.BaseActivity;
import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.application.MyApplication;
import com.zalnetec.coupe.company.app.model.BaseInfo;
import com.zalnetec.coupe.company.app.util.AppUtil;
import com.zalnetec.coupe.company.app.util.GJsonUtil;

/**
 * 设置昵称的返回：成功时保存新昵称并关闭页面，失败时提示服务器的原因
 */
public class NickNameHandler extends Handler {

    private final ChageNickNameAlterActivity activity;

    public NickNameHandler(ChageNickNameAlterActivity activity) {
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
            // The saved nickname is read from the activity's nickName field, not from the reply,
            // so that field must still hold the submitted value when the reply arrives; it is
            // written to memory and the "login_nickname" preference.
            MyApplication.getInstance().getLoginInfo().getData().setNickname(activity.nickName);
            AppUtil.putString(activity, "login_nickname", activity.nickName);
            activity.toast.show("昵称设置成功");
            activity.finish();
        }
    }
}
