/*
 * Dialog button listener for the change-avatar prompt; on the positive button it asks
 * SetActivity's popupHelper to show the photo-source popup anchored at the avatar image, full
 * width and content height.
 */
package com.zalnetec.coupe.company.app.activity.about;

import android.content.DialogInterface;
import android.view.ViewGroup;

/**
 * "是否更换图片"的选择：确定时从底部弹出拍照/相册的选择
 */
public class AvatarChoiceListener implements DialogInterface.OnClickListener {

    private final SetActivity activity;

    public AvatarChoiceListener(SetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any other button falls through with no action.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            activity.popupHelper.show(activity.createPhotoPopup(), activity.avatarImage,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
