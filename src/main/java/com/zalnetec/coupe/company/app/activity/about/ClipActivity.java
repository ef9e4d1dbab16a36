/*
 * Crop screen. It reads an image path from the "path" extra, decodes it with BitmapUtil, and hands
 * the bitmap to ClipImageLayout. A ClipConfirmListener is attached to the confirm button only when
 * decoding succeeds. A missing path, missing file or failed decode shows a toast and leaves the
 * screen open with no confirm listener.
 */
package com.zalnetec.coupe.company.app.activity.about;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.zalnetec.coupe.company.app.BaseActivity;
import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.util.BitmapUtil;
import com.zalnetec.coupe.company.app.view.clipheadphone.ClipImageLayout;

import java.io.File;

/**
 * 剪裁
 */
public class ClipActivity extends BaseActivity implements View.OnClickListener {

    /** 剪裁布局 */
    ClipImageLayout clipLayout;

    private String imagePath;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.txt_title_left:
            this.finish();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate and setContentView, as window features must be requested
        // before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_activity_clipimage);
        initTitleViews();
        titleLeft.setBackgroundResource(R.drawable.right_back);
        titleCenter.setText("图片处理");
        titleLeft.setOnClickListener(this);

        // Hides the status bar after the layout is already set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); // 去掉Activity上面的状态栏

        imagePath = this.getIntent().getStringExtra("path");
        // isEmpty covers both null and "", so new File never receives a null path.
        if (!TextUtils.isEmpty(imagePath) && new File(imagePath).exists()) {
            // Passes 640 by 640 as BitmapUtil's size arguments.
            Bitmap bitmap = BitmapUtil.decodeFile(imagePath, 640, 640);
            if (null == bitmap) {
                toast.show("图片加载失败");
            }
            else {
                clipLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
                clipLayout.setBitmap(bitmap);
                Button btnClipConfirm = (Button) findViewById(R.id.id_action_clip);
                // The listener gets a reference to this activity; the confirm button does nothing
                // unless this line runs.
                btnClipConfirm.setOnClickListener(new ClipConfirmListener(ClipActivity.this));
            }
        }
        else {
            toast.show("图片加载失败");
        }
    }
}
