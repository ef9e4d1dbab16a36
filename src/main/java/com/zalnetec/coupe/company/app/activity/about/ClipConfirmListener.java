/*
 * On the confirm click, takes the clipped bitmap from the clip layout, writes it as a full-quality
 * PNG into the directory from CacheDirHelper, and returns the file path under "path" with
 * RESULT_OK before finishing ClipActivity. An IOException shows the save-failed toast and leaves
 * the page open with no result set.
 */
package com.zalnetec.coupe.company.app.activity.about;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.zalnetec.coupe.company.app.http.image.CacheDirHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 确定剪裁：把框内的图片存为PNG文件，把文件路径（"path"）交回设置页并关闭剪裁页
 */
public class ClipConfirmListener implements View.OnClickListener {

    private final ClipActivity activity;

    public ClipConfirmListener(ClipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Bitmap clipped = activity.clipLayout.clip();
        // The millisecond timestamp in the name gives each clip its own file unless two clips land
        // in the same millisecond.
        File file = new File(CacheDirHelper.getDirectory(), "clip_" + System.currentTimeMillis() + ".png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                clipped.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            activity.toast.show("图片保存失败");
            return;
        }
        Intent data = new Intent();
        data.putExtra("path", file.getPath());
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
