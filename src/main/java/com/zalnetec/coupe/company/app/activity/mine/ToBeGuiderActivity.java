/*
 * Guide application form: the user enters a name, a phone number and a reason and attaches up to
 * four photos from the camera or the album. Picked files arrive in onMediaFileList, which appends
 * them to imageFileList and adds one thumbnail tile per file to llImageLIst, keeping tiles
 * index-aligned with that list. Tapping the strip opens a pager preview at the touched position,
 * and deletions it returns remove the same indexes from both. Submitting validates the fields,
 * turns the files into URLs on a background task, and only when every file produced one posts the
 * application with the token and the stored user ID.
 */
package com.zalnetec.coupe.company.app.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.MediaBaseActivity;
import com.zalnetec.coupe.company.app.activity.topic.ImagePreviewPagerActivity;
import com.zalnetec.coupe.company.app.model.User;
import com.zalnetec.coupe.company.app.model.response.BaseResponse;
import com.zalnetec.coupe.company.app.network.PostRequest;
import com.zalnetec.coupe.company.app.utils.BitmapUtils;
import com.zalnetec.coupe.company.app.utils.CallBack;
import com.zalnetec.coupe.company.app.utils.ConstantUtils;
import com.zalnetec.coupe.company.app.utils.DeviceUtils;
import com.zalnetec.coupe.company.app.utils.FileUtils;
import com.zalnetec.coupe.company.app.utils.StringUtils;
import com.zalnetec.coupe.company.app.view.ChoosePicView;
import com.zalnetec.coupe.company.app.view.TitleView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 成为导游
 */
public class ToBeGuiderActivity extends MediaBaseActivity {

    private Context mContext;
    private EditText etName;
    private EditText etPhone;
    private EditText etReason;
    private ImageView ivAddImage;
    private LinearLayout llImageLIst;   //图片集合
    /**
     * Photos in the same order as the tile views in llImageLIst; the preview URLs and the removals
     * in onActivityResult both rely on that alignment.
     */
    protected List<File> imageFileList = new ArrayList<>();
    private List<String> imageUrlList = new ArrayList<>();
    /**
     * Filled by uploadImage's background task with the URLs for imageFileList and sent as the
     * application's images.
     */
    private List<String> image = new ArrayList<>();
    private InputMethodManager inputMethodManager;
    private LinearLayout llRoot;
    /**
     * Tile edge in pixels, set in createImageItem and used to turn a touch x position into a tile
     * index.
     */
    private int imageWidth;
    /**
     * Index of the tile last touched, passed to the preview so it opens on that photo.
     */
    private int currentPos = 0;
    private String name;
    private String tel;
    private String reason = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.to_be_guider_activity);

        mContext = this;

        setupTitleView();
        initWidget();
    }

    private void setupTitleView() {
        final TitleView titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setLeftText(getResources().getString(R.string.be_guide));
        titleView.setLeftBtnImage(R.mipmap.back);
        titleView.setRightBtnText(getResources().getString(R.string.submit_to_apply));

        titleView.setLeftLayoutOnClicker(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleView.setRightLayoutOnClicker(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                name = etName.getText().toString().trim();
                tel = etPhone.getText().toString().trim();
                reason = etReason.getText().toString().trim();

                // A failed check shows a toast and stops; only a valid form starts the upload,
                // which in turn sends the request.
                if (isValid(name, tel, reason))
                    uploadImage();
            }
        });
    }

    private void initWidget() {
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        llRoot = (LinearLayout) findViewById(R.id.ll_root);
        llRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceUtils.hideInputMethodManager(inputMethodManager, v);
            }
        });
        etName = (EditText) findViewById(R.id.et_name);
        etPhone = (EditText) findViewById(R.id.et_telephone);
        etReason = (EditText) findViewById(R.id.et_reason);
        ivAddImage = (ImageView) findViewById(R.id.iv_addImage);

        llImageLIst = (LinearLayout) findViewById(R.id.ll_imagesList);

        // Four tiles share the window width minus 250 pixels. Example: a 1080-pixel window gives
        // (1080 - 250) / 4 = 207, so the add button is 207 by 207; createImageItem uses the same
        // formula, so the button and tiles match.
        int width = (DeviceUtils.getWindowWidth(context) - 250) / 4;
        int height = width;
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width, height);
        ivAddImage.setLayoutParams(param);

        ivAddImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceUtils.hideInputMethodManager(inputMethodManager, v);

                final ChoosePicView choosePicView = new ChoosePicView(ToBeGuiderActivity.this);
                choosePicView.showPopupWindow(v);
                choosePicView.setBtn1Listener(new View.OnClickListener() { //拍照
                    @Override
                    public void onClick(View v) {
                        choosePicView.backgroundAlpha(1f);
                        choosePicView.dismiss();
                        setSelectPhotos(1);
                    }
                });
                choosePicView.setBtn2Listener(new View.OnClickListener() { //相册
                    @Override
                    public void onClick(View v) {
                        choosePicView.backgroundAlpha(1f);
                        choosePicView.dismiss();
                        setSelectPhotos(0);
                    }
                });
            }
        });

        llImageLIst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<String> urls = new ArrayList<>();
                for (File image : imageFileList) {
                    urls.add("file://" + image.getAbsolutePath());
                }
                for (int i = 0; i < urls.size(); i++) {
                    Log.d("tag", "url:" + i + " " + urls.get(i));
                }

                Intent viewImageIntent = new Intent(context, ImagePreviewPagerActivity.class);
                Bundle b = new Bundle();
                b.putStringArrayList("imageUrlList", urls);
                viewImageIntent.putExtras(b);
                viewImageIntent.putExtra("currentPos", currentPos);
                startActivityForResult(viewImageIntent, 200);
            }
        });

        // Returning false leaves the event unconsumed, so the click listener still fires, with
        // currentPos already set. Example: with 207-pixel tiles, a touch at x = 450 gives 450 /
        // 207 = 2, the third photo.
        llImageLIst.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int x = (int) event.getX();
                currentPos = x / imageWidth;
                return false;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 100 is handled; its "delete_counts" extra lists indexes into
        // imageFileList and the tile strip.
        if (resultCode == 100) {
            if (data != null && data.getExtras() != null) {
                ArrayList<Integer> deleteCounts = data.getIntegerArrayListExtra("delete_counts");
                // Removing from the highest index down keeps the lower indexes valid: [0, 2]
                // becomes [2, 0], so index 2 goes first and index 0 still names the first photo.
                // Removing 0 first would shift the old index 2 to 1.
                Collections.sort(deleteCounts, Collections.reverseOrder());
                for (int i = 0; i < deleteCounts.size(); i++) {
                    // The file and the view at the same index are removed together, which keeps
                    // the list and the strip aligned.
                    imageFileList.remove(imageFileList.get(deleteCounts.get(i)));
                    llImageLIst.removeViewAt(deleteCounts.get(i));
                }
            }
        }
    }


    private void setSelectPhotos(int type) {
        // The limit counts photos already held; the album call gets the current count and the cap
        // of 4.
        if (imageFileList.size() < 4) {
            if (type == 0) {
                // 相册
                albumImageShow(imageFileList.size(), 4);
            } else if (type == 1) {
                // 拍照
                captureImage();
            }
        } else {
            Toast.makeText(context, "您已选满4张照片", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onMediaFileList(List<File> fileList) {
        if (fileList != null) {
            if (fileList.size() == 4) {
                ivAddImage.setVisibility(View.GONE);
                Toast.makeText(context, "您已选满4张照片", Toast.LENGTH_SHORT).show();
            } else {
                ivAddImage.setVisibility(View.VISIBLE);
            }

            for (int i = 0; i < fileList.size(); i++) {
                imageFileList.add(fileList.get(i));
                llImageLIst.addView(createImageItem(fileList.get(i)));
                llImageLIst.setVisibility(View.VISIBLE);
            }
        }
    }

    private FrameLayout createImageItem(final File file) {
        FrameLayout view = (FrameLayout) LayoutInflater.from(context).inflate(
                R.layout.pic_choose_item, null);
        final ImageView pic = (ImageView) view.findViewById(R.id.image_view);
        // The image gets the same width formula as the add button, and imageWidth is updated to it
        // so touch mapping matches the tiles.
        ViewGroup.LayoutParams para = pic.getLayoutParams();
        para.width = (DeviceUtils.getWindowWidth(context) - 250) / 4;
        para.height = para.width;
        imageWidth = para.width;
        pic.setLayoutParams(para);

        // The thumbnail is decoded on a background thread and set on the main thread in
        // onPostExecute. The tile is returned at once and stays blank if the file is null or
        // decoding yields null.
        new AsyncTask<Void, Void, Void>() {
            Bitmap bitmap = null;

            @Override
            protected Void doInBackground(Void... params) {
                if (file != null) {
                    //将图片的路径转换成缩略图显示在预览中
                    bitmap = BitmapUtils.getImageThumbnail(file.getPath(), imageWidth, imageWidth);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                if (bitmap != null) {
                    pic.setImageBitmap(bitmap);
                }
            }
        }.execute();

        return view;
    }

    private void uploadImage() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // getImageUrls runs off the main thread; the request is sent only if it returns
                // one entry per picked file, and otherwise nothing further happens and no message
                // is shown.
                image = FileUtils.getImageUrls(imageFileList);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                if (image != null && imageFileList.size() == image.size())
                    toBeGuider();
            }
        }.execute();
    }

    //成为导游
    private void toBeGuider() {
        // The user ID comes from "userInfo" under "ID", with "" when absent; name, tel and reason
        // are the values captured by the submit handler.
        SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);

        PostRequest request = new PostRequest(context);
        User user = new User();
        user.setToken(ConstantUtils.token);
        user.setId(sp.getString("ID", ""));
        user.setName(name);
        user.setPhone(tel);
        user.setReason(reason);
        user.setImage(image);
        request.setParams("/api-index-guideApply", user);
        request.setResponseCallBack(new CallBack<String, BaseResponse>() {
            @Override
            public void execute(String msg, BaseResponse jsonObject) {
                Toast.makeText(mContext, "您的申请已提交成功，请耐心等待审核", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    private boolean isValid(String name, String tel, String reason) {
        boolean valid = false;

        // Checks stop at the first failure: all three fields non-blank, then a phone of exactly 11
        // characters, then at least one photo. Example: a 10-character phone fails before the
        // photos are looked at.
        if (StringUtils.isBlank(name) || StringUtils.isBlank(tel) || StringUtils.isBlank(reason)) {
            Toast.makeText(mContext, R.string.fill_info, Toast.LENGTH_SHORT).show();
        } else if (tel.length() != 11) {
            Toast.makeText(mContext, R.string.tel_not_valid, Toast.LENGTH_SHORT).show();
        } else if (imageFileList != null && imageFileList.size() == 0) {
            Toast.makeText(mContext, R.string.image_not_null, Toast.LENGTH_SHORT).show();
        } else {
            valid = true;
        }
        return valid;
    }
}
