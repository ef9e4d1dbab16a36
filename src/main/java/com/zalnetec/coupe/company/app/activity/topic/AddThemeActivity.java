/*
 * A form for creating a new topic: a title, body text with an optional face-picker panel, and up
 * to four attached images. Picked files come in through onMediaFileList, which keeps imageFileList
 * and the thumbnail row in llImageLIst in step by index. The preview screen can send back indices
 * to delete, and those are removed from both. On publish, the title and content are checked first.
 * If images are attached, sethttpImage uploads them to get URLs and then calls sendAddTopic;
 * otherwise sendAddTopic is called directly.
 */
package com.zalnetec.coupe.company.app.activity.topic;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.MediaBaseActivity;
import com.zalnetec.coupe.company.app.model.Topic;
import com.zalnetec.coupe.company.app.model.response.BaseResponse;
import com.zalnetec.coupe.company.app.network.PostRequest;
import com.zalnetec.coupe.company.app.utils.BitmapUtils;
import com.zalnetec.coupe.company.app.utils.CallBack;
import com.zalnetec.coupe.company.app.utils.ConstantUtils;
import com.zalnetec.coupe.company.app.utils.DeviceUtils;
import com.zalnetec.coupe.company.app.utils.FileUtils;
import com.zalnetec.coupe.company.app.utils.StringUtils;
import com.zalnetec.coupe.company.app.view.AddFaceBottomView;
import com.zalnetec.coupe.company.app.view.TitleView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AddThemeActivity extends MediaBaseActivity {
    private ImageView ivAlbum, ivFace, ivPhotograph;
    private EditText etContent;
    private HorizontalScrollView hsImageList;
    private LinearLayout llImageLIst;
    private EditText etTitle;
    private AddFaceBottomView addFaceBottomView;
    /**
     * Holds the attached files in the same order as the thumbnail views in llImageLIst, so index i
     * in this list and child i of the layout describe the same image; every add and remove touches
     * both.
     */
    protected List<File> imageFileList = new ArrayList<File>();
    private boolean isFaceOpen = false;
    private String title = null;
    private String content = null;
    /**
     * Remote image URLs sent with the topic; stays an empty list when nothing is attached, and is
     * replaced by sethttpImage's upload result otherwise.
     */
    private List<String> image = new ArrayList<String>();
    private FrameLayout view;
    /**
     * Index of the thumbnail last touched, set by the touch listener and read by the click
     * listener that opens the preview.
     */
    private int currentPos = 0;
    /**
     * Thumbnail width in pixels, set by createImageItem and used to turn a touch x-coordinate into
     * a thumbnail index.
     */
    private int imageWidth;
    /**
     * Set by getVerification as a side effect and shown by the publish handler when validation
     * fails.
     */
    private String showMsgError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_theme_activity);

        setupTitleView();
        // init must run before initListener because the listeners are attached to the views that
        // init looks up.
        init();
        initListener();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //判断是否有删除的图片
        super.onActivityResult(requestCode, resultCode, data);
        // Deletions come back as result code 100 with an integer list under "delete_counts"; each
        // value is an index into the current image list.
        if (resultCode == 100 && data != null) {
            if (data.getExtras() != null) {
                ArrayList<Integer> deleteCounts = data.getIntegerArrayListExtra("delete_counts");
                // Removing the highest index first keeps the lower indices valid: for [0, 2],
                // sorting gives [2, 0], while removing 0 first would shift the old index 2 down to
                // 1.
                Collections.sort(deleteCounts, Collections.reverseOrder());
                for (int i = 0; i < deleteCounts.size(); i++) {
                    // The file and the thumbnail view at the same index are removed together, so
                    // the list and the layout stay aligned.
                    imageFileList.remove(imageFileList.get(deleteCounts.get(i)));
                    llImageLIst.removeViewAt(deleteCounts.get(i));
                }
            }
        }
    }

    private void init() {
        ivAlbum = (ImageView) findViewById(R.id.iv_album);
        ivFace = (ImageView) findViewById(R.id.iv_face);
        ivPhotograph = (ImageView) findViewById(R.id.iv_photograph);
        etContent = (EditText) findViewById(R.id.et_content);
        etTitle = (EditText) findViewById(R.id.et_title);
        llImageLIst = (LinearLayout) findViewById(R.id.ll_imagesList);
        addFaceBottomView = (AddFaceBottomView) findViewById(R.id.add_face_bottom_view);
        hsImageList = (HorizontalScrollView) findViewById(R.id.hs_imagelist);
    }

    private void initListener() {
        ivAlbum.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closes the face panel before the album or capture flow starts; type 0
                        // selects albumImageShow in setSelectPhotos.
                        setHiddenAction(0);
                        setSelectPhotos(0);
                    }
                }
        );
        ivFace.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setFaceActionView();
                    }
                }
        );
        ivPhotograph.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setHiddenAction(0);
                        setSelectPhotos(1);
                    }
                }
        );
        //写内容时，点击编辑框，隐藏显示表情
        etContent.setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        setHiddenAction(0);
                        // Returning false leaves the touch unconsumed, so the EditText still gets
                        // focus and its normal editing behaviour.
                        return false;
                    }
                }
        );
        etTitle.setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        setHiddenAction(0);
                        return false;
                    }
                }
        );
        llImageLIst.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<String> urls = new ArrayList<String>();
                        for (File image : imageFileList) {
                            urls.add("file://" + image.getAbsolutePath());
                        }
                        //view image
                        Intent viewImageIntent = new Intent(context, ImagePreviewPagerActivity.class);
                        Bundle b = new Bundle();
                        b.putStringArrayList("imageUrlList", urls);
                        viewImageIntent.putExtras(b);
                        viewImageIntent.putExtra("currentPos", currentPos);//点击照片的偏移量
                        // Any deletions made in the preview come back through onActivityResult.
                        startActivityForResult(viewImageIntent, 200);//判断是否有删除的图片
                    }
                }
        );
        llImageLIst.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int x = (int) event.getX();
                // Touch events arrive before the click fires, so this index is ready when the
                // click listener reads it; for example, with a 220 px thumbnail width, a touch at
                // x = 500 gives 500 / 220 = 2, the third image.
                currentPos = x / imageWidth;//当前点击是第几张图片
                return false;
            }
        });
    }

    /**
     * 调用相册或者拍照
     */
    private void setSelectPhotos(int type) {
        // At most four images can be attached; albumImageShow gets the current count and the cap
        // of 4, while type 1 goes to captureImage.
        if (imageFileList.size() < 4) {
            if (type == 0) {
                albumImageShow(imageFileList.size(), 4);
            } else if (type == 1) {
                captureImage();
            }
        } else {
            Toast.makeText(context, "您已经选满4张了", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 隐藏软键盘
     */
    private void hiddenEdit() {
        hideKeyBoard(etContent);
    }

    /**
     * 选择表情
     */
    private void setFaceActionView() {
        // Toggles the panel, then hides the soft keyboard so the panel and keyboard are not shown
        // together, and points the panel at etContent so chosen faces go into the body text.
        if (isFaceOpen) {
            setHiddenAction(0);
        } else {
            setHiddenAction(1);
        }
        hiddenEdit();
        addFaceBottomView.setInputContent(etContent);
    }

    /**
     * 设置表情view的隐藏或者显示
     */
    private void setHiddenAction(int type) {
        // Only type 1 shows the panel; every other value hides it, and isFaceOpen always follows
        // the visibility set here.
        isFaceOpen = (type == 1);
        addFaceBottomView.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置标题
     */
    private void setupTitleView() {
        TitleView titleView = (TitleView) this.findViewById(R.id.title_view);
        titleView.setLeftText(this.getResources().getString(R.string.add_theme));
        titleView.setLeftBtnImage(R.mipmap.back);
        titleView.setRightBtnText(this.getResources().getString(R.string.publish));
        titleView.setLeftLayoutOnClicker(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setRightTextOnClicker(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are kept in fields because sendAddTopic reads them later, possibly after
                // the background upload finishes.
                title = etTitle.getText().toString();
                content = etContent.getText().toString();
                if (getVerification(title, content)) {
                    // With attachments, the topic is sent only after the upload produces URLs;
                    // without them it is posted at once with an empty image list.
                    if (imageFileList != null && imageFileList.size() > 0) {
                        sethttpImage();
                    } else {
                        sendAddTopic();
                    }
                } else {
                    Toast.makeText(context, showMsgError, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 验证
     *
     * @param title 主题
     * @param msg   内容
     */
    private boolean getVerification(String title, String msg) {
        boolean valid = false;
        // Title is checked before content, so when both are blank only the title message is
        // reported.
        if (StringUtils.isBlank(title)) {
            showMsgError = "标题不能为空";
        } else if (StringUtils.isBlank(msg)) {
            showMsgError = "内容不能为空";
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * 把图片上传上去之后才添加云圈
     */
    private void sendAddTopic() {
        PostRequest request = new PostRequest(context);
        Topic topic = new Topic();
        topic.setName(title);
        topic.setContent(content);
        topic.setImage(image);
        // The session token is appended as a query parameter, and the Topic object carries name,
        // content and image URLs as the body.
        String url = String.format("/api-index-createTopic-debug-1" + "?token=%s", ConstantUtils.token);
        request.setParams(url, topic);
        request.setResponseCallBack(new CallBack<String, BaseResponse>() {
            @Override
            public void execute(String baseUrl, BaseResponse response) {
                // Only response code 0 broadcasts the topic-updated action so the topic list can
                // reload, and then closes this screen; any other code leaves the form open without
                // a message.
                if (response.getCode() == 0) {
                    //发广播受话题列表更新数据
                    Intent intent = new Intent("action.receiver.activity.topic.updated");
                    context.sendBroadcast(intent);
                    finish();
                }
            }
        });
    }

    /**
     * 创建图片item
     *
     * @param file
     */
    private FrameLayout createImageItem(final File file) {
        view = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.pic_choose_item, null);
        final ImageView pic = (ImageView) view.findViewById(R.id.image_view);
        final ViewGroup.LayoutParams para = pic.getLayoutParams();
        // Four square thumbnails share the screen width minus 200 px; on a 1080 px wide window
        // this gives (1080 - 200) / 4 = 220 px per side.
        para.width = (DeviceUtils.getWindowWidth(context) - 200) / 4;
        para.height = para.width;
        imageWidth = para.width;
        pic.setLayoutParams(para);
        // The thumbnail is decoded off the UI thread and set on it in onPostExecute; a null file
        // or a null decode result leaves the image view empty.
        new AsyncTask<Void, Void, Void>() {
            Bitmap bitmap = null;

            @Override
            protected Void doInBackground(Void... params) {
                if (file != null) {
                    bitmap = BitmapUtils.getImageThumbnail(file.getPath(), para.width, para.width);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                if (bitmap != null) {
                    pic.setImageBitmap(bitmap);//生成图片
                }
            }
        }.execute();
        return view;
    }

    @Override
    protected void onMediaFileList(List<File> fileList) {
        if (fileList != null) {
            // Each file is added to the list and its thumbnail to the layout at the same position,
            // and the scroll row is made visible once at least one image exists.
            for (int i = 0; i < fileList.size(); i++) {
                imageFileList.add(fileList.get(i));
                llImageLIst.addView(createImageItem(fileList.get(i)));//添加图片
                hsImageList.setVisibility(View.VISIBLE);
                llImageLIst.setVisibility(View.VISIBLE);
            }
        }
    }

    private void sethttpImage() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // The upload runs in doInBackground, and its result replaces the image field that
                // sendAddTopic reads.
                image = FileUtils.getImageUrls(imageFileList);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // The topic is created only when every attached file has a matching URL; if the
                // counts differ or the result is null, nothing is posted.
                if (image != null && imageFileList.size() == image.size()) {
                    sendAddTopic();
                }
            }
        }.execute();
    }
}
