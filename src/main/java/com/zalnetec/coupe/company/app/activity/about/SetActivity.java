/*
 * Settings screen. Each onResume with an enabled login shows the logout button and loads the
 * avatar and nickname. A tap on the avatar passes a login check, then a ChoiceDialog with
 * AvatarChoiceListener. The camera (request 1) or gallery (request 0) result is sent to
 * ClipActivity (request 2), and the cropped path is uploaded through httpClient with an
 * UploadCallback. updateIcon posts an icon URL whose result goes to IconHandler. The other rows
 * open nickname, feedback, about and network-check screens, and logout clears login state and
 * stored preferences.
 */
package com.zalnetec.coupe.company.app.activity.about;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.b.a.a_2;
import com.b.a.c.b.d;
import com.b.a.c.f;
import com.zalnetec.coupe.company.app.BaseActivity;
import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.login.LoginForMainActivity;
import com.zalnetec.coupe.company.app.application.MyApplication;
import com.zalnetec.coupe.company.app.http.image.CacheDirHelper;
import com.zalnetec.coupe.company.app.http.image.ImageDownloader;
import com.zalnetec.coupe.company.app.util.AppUtil;
import com.zalnetec.coupe.company.app.util.DropdownPopup;
import com.zalnetec.coupe.company.app.util.NetworkChecker;
import com.zalnetec.coupe.company.app.util.PreferenceUtil;
import com.zalnetec.coupe.company.app.util.ToastUtils;
import com.zalnetec.coupe.company.view.ChoiceDialog;

import java.io.File;
import java.util.HashMap;

/**
 * 设置
 */
public class SetActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set from CacheDirHelper in initTitleViews; together with photoName it gives the camera
     * output path.
     */
    private String photoDir;
    private String photoName;
    /**
     * Created in initHelpers; postForm uses it, so initHelpers must run before any upload.
     */
    private a_2 httpClient;
    ImageDownloader imageLoader;
    private Handler iconHandler = new IconHandler(this);
    /**
     * The most recent path sent to ClipActivity.
     */
    private String selectedPath;
    /**
     * Created in initTitleViews; the gallery, camera and cancel actions each dismiss it.
     */
    DropdownPopup popupHelper;
    TextView nicknameText;
    private TextView infoText;
    private TextView aboutText;
    private TextView checkText;
    ImageView avatarImage;
    private Button logoutButton;

    private void uploadIcon(String path) {
        // Puts the token and the chosen image File into an f object and passes it to postForm with
        // the upload URL.
        f params = new f();
        params.a("token", MyApplication.getInstance().getLoginInfo().getData().getToken());
        params.a("icon", new File(path));
        postForm(params, "https://api.example/User/iconUp");
    }

    /*
     * 更新用户头像
     * @param iconUrl
     */
    final void updateIcon(String iconUrl) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", MyApplication.getInstance().getLoginInfo().getData().getToken());
        params.put("icon_url", iconUrl);
        // Sends the token and iconUrl to the icon endpoint; the result goes to iconHandler.
        requestPost("https://api.example/user/icon", params, iconHandler, "正在设置头像...", true);
    }

    /**
     * 初始化网络请求和图片加载组件
     */
    private void initHelpers() {
        httpClient = new a_2();
        // Built on the application context rather than the activity.
        imageLoader = new ImageDownloader(this.getApplicationContext());
    }

    /**
     *
     * 刷新用户信息
     */
    private void refreshUserInfo() {
        // Called only from onResume while the login is enabled, so the login info is read only in
        // that state.
        String avatar = MyApplication.getInstance().getLoginInfo().getData().getIcon();
        String nickName = MyApplication.getInstance().getLoginInfo().getData().getNickname();
        imageLoader.display(avatar, avatarImage);
        // An empty nickname keeps whatever text the view already shows.
        if (!"".equals(nickName)) {
            nicknameText.setText(nickName);
        }
    }

    /**
     * 相册选择
     */
    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // Request code 0 selects the gallery branch in onActivityResult.
        startActivityForResult(intent, 0);

        popupHelper.dismiss();
    }

    /**
     * 拍照
     */
    private void openCamera() {
        // A fresh timestamp name for each launch. It must stay unchanged until the result arrives,
        // because case 1 rebuilds the path from it.
        photoName = String.valueOf(System.currentTimeMillis()) + ".png";
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri = Uri.fromFile(new File(photoDir, photoName));
        intent.putExtra("orientation", 0);
        // The camera writes the picture to this file, so the camera branch reads the file path,
        // not the returned intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, 1);
        popupHelper.dismiss();
    }

    /**
     * Inflates the camera, album and cancel choices; each click is routed back to onClick.
     */
    final View createPhotoPopup() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_select_photo, null);
        TextView txtAccountClick = (TextView) contentView.findViewById(R.id.txt_account_photograph);
        TextView txtAccountPick = (TextView) contentView.findViewById(R.id.txt_account_albums);
        LinearLayout cancelBtn = (LinearLayout) contentView.findViewById(R.id.cancel);
        txtAccountClick.setOnClickListener(this);
        txtAccountPick.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        return contentView;
    }

    /*
     * 是否更改图片
     */
    private void showPhotoChooser() {
        // Without an enabled login, ToastUtils.showMessage gets a login intent instead of the
        // dialog.
        if (!MyApplication.getInstance().getEnabled()) {
            Intent intent = new Intent(SetActivity.this, LoginForMainActivity.class);
            ToastUtils.showMessage(this, "请先登录", intent, false);
        }
        else {
            ChoiceDialog dialog = new ChoiceDialog(this);
            dialog.setTitle("提示");
            dialog.setMessage("是否更换图片");
            dialog.setPositiveText("确定");
            dialog.setNegativeText("取消");
            dialog.setOnChoiceListener(new AvatarChoiceListener(SetActivity.this));
            dialog.create().show();
        }
    }

    @Override
    protected void initTitleViews() {
        super.initTitleViews();
        titleCenter.setText("设置");
        popupHelper = new DropdownPopup(3);
        // Creates the cache directory before the camera is asked to write into it; the result of
        // mkdirs is not checked.
        File mediaStorageDir = new File(CacheDirHelper.getDirectory());
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }
        photoDir = CacheDirHelper.getDirectory();
        // An initial name; openCamera replaces it on each launch.
        photoName = String.valueOf(System.currentTimeMillis()) + ".png";
        titleLeft.setBackgroundResource(R.drawable.right_back);
        nicknameText = (TextView) findViewById(R.id.txt_about_nichen);
        infoText = (TextView) findViewById(R.id.txt_about_xinxi);
        aboutText = (TextView) findViewById(R.id.txt_about_guanyu);
        checkText = (TextView) findViewById(R.id.txt_about_jiance);
        avatarImage = (ImageView) findViewById(R.id.img_about_user_shows);
        logoutButton = (Button) findViewById(R.id.btn_about_login_out);
    }

    public void postForm(f params, String url) {
        // Sends params to url through httpClient with the POST constant, passing an UploadCallback
        // bound to this activity.
        httpClient.a(d.POST, url, params, new UploadCallback(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as a cancel, is ignored, including the super call
        // below.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            case 0:
                if (data == null) return;
                Uri uri = data.getData();
                String[] filePathColumn = { MediaStore.Images.Media.DATA };
                // Queries the DATA column of the picked image's URI and reads the file-system path
                // from the first row.
                Cursor cursor = managedQuery(uri, filePathColumn, null, null, null);
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst(); // Move to first row
                selectedPath = cursor.getString(columnIndex);
                // 调用剪切逻辑
                Intent intent = new Intent(SetActivity.this, ClipActivity.class);
                intent.putExtra("path", selectedPath);
                // Request code 2 brings the crop result back to case 2.
                this.startActivityForResult(intent, 2);
                break;
            case 1:
                // Rebuilds the path from the same fields openCamera used.
                selectedPath = photoDir + photoName;
                Uri photoUri = Uri.fromFile(new File(selectedPath));
                // 调用剪切逻辑
                Intent intentPhoto = new Intent(SetActivity.this, ClipActivity.class);
                intentPhoto.putExtra("path", selectedPath);
                this.startActivityForResult(intentPhoto, 2);
                break;
            case 2:
                // Reads the "path" extra from the crop result and uploads that file.
                uploadIcon(data.getStringExtra("path"));
                break;
            default:
                break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.txt_account_photograph:// 相机
            openCamera();
            break;
        case R.id.txt_account_albums:// 相册
            openGallery();
            break;
        case R.id.cancel:// 取消
            popupHelper.dismiss();
            break;
        case R.id.img_about_user_shows:// 用户头像
            showPhotoChooser();
            break;
        case R.id.txt_about_nichen:// 昵称
            if (!MyApplication.getInstance().getEnabled()) {
                Intent intent = new Intent(SetActivity.this, LoginForMainActivity.class);
                ToastUtils.showMessage(this, "请先登录", intent, false);
            }
            else {
                Intent nickNameSetting = new Intent(SetActivity.this, ChageNickNameAlterActivity.class);
                startActivity(nickNameSetting);
            }
            break;
        case R.id.txt_about_xinxi:// 反馈信息
            if (!MyApplication.getInstance().getEnabled()) {
                Intent intent = new Intent(SetActivity.this, LoginForMainActivity.class);
                ToastUtils.showMessage(this, "请先登录", intent, false);
            }
            else {
                Intent intent = new Intent(SetActivity.this, SuggestActivity.class);
                startActivity(intent);
            }
            break;
        case R.id.txt_about_guanyu:// 关于我们
            Intent aboutIntent = new Intent(SetActivity.this, AboutActivity.class);
            startActivity(aboutIntent);
            break;
        case R.id.txt_about_jiance:// 检测
            new NetworkChecker(SetActivity.this).check();
            break;
        case R.id.btn_about_login_out:// 退出登录
            // Must run before the login info is cleared, because logout reads the token from it.
            logout();
            MyApplication.getInstance().setLoginInfo(null);
            MyApplication.getInstance().setEnabled(false);
            MyApplication.getInstance().setUserId("");
            MyApplication.getInstance().setLoggedIn(false);
            // Removes the stored keys exactly as named here, "login_toke" separately from the four
            // removed below.
            PreferenceUtil.remove(getApplicationContext(), "login_toke");
            AppUtil.removePreferences(SetActivity.this, "login_icon_url", "login_nickname", "login_phone", "login_token");
            // Resets the screen to its logged-out look. The logout button stays hidden until a
            // later onResume finds the login enabled.
            nicknameText.setText("请填写你的昵称");
            avatarImage.setImageResource(R.drawable.about_user);
            titleLeft.setBackgroundResource(R.drawable.right_back);
            logoutButton.setVisibility(View.GONE);
            break;
        case R.id.txt_title_left:
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_activity);
        // Views are looked up here, so the listeners below must be attached after this call.
        initTitleViews();
        // imageLoader must exist before onResume calls refreshUserInfo.
        initHelpers();
        titleLeft.setOnClickListener(this);
        nicknameText.setOnClickListener(this);
        infoText.setOnClickListener(this);
        aboutText.setOnClickListener(this);
        checkText.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        avatarImage.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While logged out, the button keeps whatever visibility it already has.
        if (MyApplication.getInstance().getEnabled()) {
            logoutButton.setVisibility(View.VISIBLE);
            refreshUserInfo();
        }
    }
}
