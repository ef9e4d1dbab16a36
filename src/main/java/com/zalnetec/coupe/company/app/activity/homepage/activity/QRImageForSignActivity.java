/*
 * Shows a 650 by 650 QR code for signing in to an activity and broadcasts a list update when
 * closed. onCreate sets up the title bar, then initWidget builds the image from the intent extras
 * and stored user data and wires the close button.
 */
package com.zalnetec.coupe.company.app.activity.homepage.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.BaseActivity;
import com.zalnetec.coupe.company.app.utils.BitmapUtils;
import com.zalnetec.coupe.company.app.utils.ConstantUtils;
import com.zalnetec.coupe.company.app.view.TitleView;

public class QRImageForSignActivity extends BaseActivity {

    private Context mContext;
    private ImageView QRImage;
    private Button btnClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_for_sign_activity);

        mContext = this;
        setupTitleView();
        initWidget();
    }

    private void setupTitleView() {
        TitleView navigationBar = (TitleView) findViewById(R.id.title_view);
        navigationBar.setLeftBtnImage(R.mipmap.back);
        navigationBar.setLeftText(getResources().getString(R.string.my_activity));
        navigationBar.setLeftLayoutOnClicker(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initWidget() {
        QRImage = (ImageView) findViewById(R.id.iv_QRCode);
        btnClose = (Button) findViewById(R.id.btn_close);

        SharedPreferences userInfo = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        // The code text joins the "id" and "field_id" extras, the stored user ID (empty if none is
        // saved) and the current token, with a hyphen between each part.
        QRImage.setImageBitmap(BitmapUtils.createQRImage(getIntent().getExtras().getString("id") + "-" + getIntent().getExtras().getString("field_id") + "-" + userInfo.getString("ID", "") + "-" + ConstantUtils.token, 650, 650));

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the update action that MyHostActivity listens for, so its member list
                // reloads, before this screen finishes.
                Intent intent = new Intent("action.receiver.activity.my.activity.updated");
                intent.putExtra("type", 0);      // 发送更新列表信息
                sendBroadcast(intent);
                finish();
            }
        });
    }
}
