/*
 * The scan button calls captureImage from MediaBaseActivity, which hands the photo to
 * onMediaFileList. That decodes the QR text with ZXing, splits it into four dash-separated parts
 * and calls sign with the activity id, field id and token. sign builds a PostRequest whose
 * endpoint depends on classType, and its response callback broadcasts a refresh to the matching
 * member list and closes the page.
 */
package com.zalnetec.coupe.company.app.activity.homepage.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.MediaBaseActivity;
import com.zalnetec.coupe.company.app.model.Activities;
import com.zalnetec.coupe.company.app.model.response.BaseResponse;
import com.zalnetec.coupe.company.app.network.PostRequest;
import com.zalnetec.coupe.company.app.utils.BitmapUtils;
import com.zalnetec.coupe.company.app.utils.CallBack;
import com.zalnetec.coupe.company.app.utils.ConstantUtils;
import com.zalnetec.coupe.company.app.view.TitleView;

import java.io.File;
import java.util.List;

/**
 * 扫码签到：主办方（classType为"activity"）或科导（"guider"）拍下参与者的签到二维码
 * （QRImageForSignActivity生成的"活动id-场次id-用户id-token"），用其中的活动、场次和参与者token提交签到，
 * 成功后通知对应的成员列表刷新并关闭。
 */
public class SignActivity extends MediaBaseActivity {

    private Context mContext;
    private String classType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_activity);
        mContext = this;
        // Any value other than "guider", including a missing extra, is treated as the
        // activity-host case in sign.
        classType = getIntent().getStringExtra("classType");

        TitleView titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setLeftBtnImage(R.mipmap.back);
        titleView.setLeftText(getResources().getString(R.string.sign_title));
        titleView.setLeftLayoutOnClicker(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Button btnScan = (Button) findViewById(R.id.btn_scan);
        btnScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                captureImage();
            }
        });
    }

    @Override
    protected void onMediaFileList(List<File> fileList) {
        // Only the first file of the list is decoded.
        String code = decodeQRCode(fileList.get(0));
        // The limit of 4 keeps any further dashes inside the last part, e.g. "12-3-45-ab-cd" gives
        // 12, 3, 45 and "ab-cd"; parts[2] is not sent.
        String[] parts = code == null ? new String[0] : code.split("-", 4);
        if (parts.length < 4) {
            Toast.makeText(mContext, "未识别到签到二维码", Toast.LENGTH_SHORT).show();
            return;
        }
        sign(parts[0], parts[1], parts[3]);
    }

    /**
     * 识别照片里的二维码，没有可识别的二维码时返回null
     */
    private String decodeQRCode(File file) {
        Bitmap bitmap = BitmapUtils.decodeFile(file.getPath(), 800, 800);
        // A null bitmap from BitmapUtils ends decoding with null, so the caller shows the
        // not-recognized toast.
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The ARGB pixel array feeds RGBLuminanceSource, which HybridBinarizer turns into a
        // black-and-white image before QRCodeReader searches it.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels)))).getText();
        } catch (ReaderException e) {
            return null;
        }
    }

    private void sign(String id, String fieldId, String token) {
        Activities activities = new Activities();
        activities.setToken(token);
        activities.setId(id);
        activities.setFieldId(fieldId);

        // The flag picks both the endpoint and the broadcast action, so the guider member list or
        // the host activity list is refreshed to match.
        final boolean isGuider = "guider".equals(classType);
        PostRequest request = new PostRequest(mContext);
        request.setParams(isGuider ? ConstantUtils.SIGN_GUIDER : ConstantUtils.SIGN_ACTIVITY, activities);
        request.setResponseCallBack(new CallBack<String, BaseResponse>() {
            @Override
            public void execute(String s, BaseResponse baseResponse) {
                // The callback shows success without reading baseResponse.
                Toast.makeText(mContext, "签到成功", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(isGuider ? ConstantUtils.BROADCAST_ACTION.GUIDER_MEMBER
                        : ConstantUtils.BROADCAST_ACTION.MY_ACTIVITY);
                intent.putExtra("type", 0);
                sendBroadcast(intent);
                finish();
            }
        });
    }
}
