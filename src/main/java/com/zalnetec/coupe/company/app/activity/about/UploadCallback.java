/*
 * Upload result callback for SetActivity: onSuccess parses the reply as IconDownInfo and, when the
 * code is "1", passes icon_url to updateIcon; a null parse, a code other than "1", or onFailure
 * each end in a toast instead.
 */
package com.zalnetec.coupe.company.app.activity.about;

import com.b.a.c.e;
import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.model.IconDownInfo;
import com.zalnetec.coupe.company.app.util.GJsonUtil;

/**
 * 头像上传的返回（IconDownInfo）：成功时把得到的图片地址设为用户头像（updateIcon），失败时提示
 */
public class UploadCallback implements e {

    private final SetActivity activity;

    public UploadCallback(SetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String reply) {
        IconDownInfo info = GJsonUtil.fromJson(reply, IconDownInfo.class);
        if (info == null) {
            activity.toast.show(activity.getString(R.string.network_error));
        } else if (!"1".equals(info.getCode())) {
            activity.toast.show(info.getMsg());
        } else {
            activity.updateIcon(info.getIcon_url());
        }
    }

    @Override
    public void onFailure(String message) {
        // The failure message passed in is not shown; the generic network-error text is used.
        activity.toast.show(activity.getString(R.string.network_error));
    }
}
