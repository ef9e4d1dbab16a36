/*
 * Lets a signed-in user view and edit their avatar, nickname and address, change the password, or
 * log out. A tap on the avatar row opens a ChoosePicView with camera and album buttons, and
 * setSelectPhotos hands off to the MediaBaseActivity picker. Picked files return through
 * onMediaFileList into imageFileList, uploadImage turns them into URLs on a background thread, and
 * changeAvatar posts the first URL to "/api-index-updatePortrait". When that request responds, the
 * new avatar is shown and stored as AVATAR. A nickname broadcast updates tvNickname while this
 * screen is alive.
 */
package com.zalnetec.coupe.company.app.activity.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.MediaBaseActivity;
import com.zalnetec.coupe.company.app.activity.album.AlbumListActivity;
import com.zalnetec.coupe.company.app.activity.homepage.ticket.MyAddressActivity;
import com.zalnetec.coupe.company.app.activity.jpush.AliasSetting;
import com.zalnetec.coupe.company.app.model.User;
import com.zalnetec.coupe.company.app.model.response.BaseResponse;
import com.zalnetec.coupe.company.app.network.PostRequest;
import com.zalnetec.coupe.company.app.utils.BitmapUtils;
import com.zalnetec.coupe.company.app.utils.CallBack;
import com.zalnetec.coupe.company.app.utils.ConstantUtils;
import com.zalnetec.coupe.company.app.utils.FileUtils;
import com.zalnetec.coupe.company.app.utils.StringUtils;
import com.zalnetec.coupe.company.app.view.ChoosePicView;
import com.zalnetec.coupe.company.app.view.TitleView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

//我的信息
public class MyInfoActivity extends MediaBaseActivity implements View.OnClickListener {
    private Context mContext;
    private ImageView ivAvatar;
    private RelativeLayout rlAvatar, rlNickname, rlAddress;
    private TextView tvNickname, tvAddress, tvAccount, tvChangePwd, tvLogout;
    /**
     * Files picked for the avatar; both picker buttons clear it first so the one-photo limit in
     * setSelectPhotos passes.
     */
    protected List<File> imageFileList = new ArrayList<>();
    /**
     * Replaced wholesale by the background upload task, then read by changeAvatar and its response
     * callback on the main thread.
     */
    private List<String> imageUrlList = new ArrayList<>();
    private String WEIXIN = "weixin";
    private String QQ = "qq";
    private String WEIBO = "weibo";
    private static final String TAG = "Logout JPush";
    /**
     * Reads a "nickname" string extra; registered in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver receiverNickname = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            tvNickname.setText(intent.getExtras().getString("nickname"));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_info_activity);
        mContext = this;
        setupTitleView();
        initWidget();
        registerChangeNickname();
    }

    // 设置titleview
    private void setupTitleView() {
        TitleView titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setLeftText(getResources().getString(R.string.my_info));
        titleView.setLeftBtnImage(R.mipmap.back);
        titleView.setLeftLayoutOnClicker(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initWidget() {
        ivAvatar = (ImageView) findViewById(R.id.iv_avatar);
        rlAvatar = (RelativeLayout) findViewById(R.id.rl_avatar);
        rlNickname = (RelativeLayout) findViewById(R.id.rl_nickname);
        rlAddress = (RelativeLayout) findViewById(R.id.rl_address);
        tvNickname = (TextView) findViewById(R.id.tv_nickname);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        tvAccount = (TextView) findViewById(R.id.tv_account);
        tvChangePwd = (TextView) findViewById(R.id.tv_changePwd);
        tvLogout = (TextView) findViewById(R.id.tv_logout);
        rlAvatar.setOnClickListener(this);
        rlNickname.setOnClickListener(this);
        rlAddress.setOnClickListener(this);
        tvChangePwd.setOnClickListener(this);
        tvLogout.setOnClickListener(this);
        SharedPreferences sp = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        tvNickname.setText(sp.getString("NICKNAME", ""));
        tvAccount.setText(sp.getString("USER_NAME", ""));
        // A missing or empty AVATAR shows the bundled default image; otherwise the stored URL is
        // loaded.
        String avatar = sp.getString("AVATAR","");
        if (StringUtils.isEmpty(avatar)){
            ivAvatar.setImageResource(R.mipmap.avatar);
        }else{
            BitmapUtils.displayImage(sp.getString("AVATAR", ""),ivAvatar,false,0);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        if (v == rlAvatar) {
            final ChoosePicView choosePicView = new ChoosePicView(this);
            choosePicView.showPopupWindow(v);
            choosePicView.setBtn1Listener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing keeps imageFileList.size() at 0, so setSelectPhotos goes on to the
                    // picker instead of showing the one-photo toast; button 1 asks for the camera
                    // (type 1) and button 2 for the album (type 0).
                    if (imageFileList != null) {
                        imageFileList.clear();
                    }
                    choosePicView.backgroundAlpha(1f);
                    choosePicView.dismiss();
                    setSelectPhotos(1);
                }
            });
            choosePicView.setBtn2Listener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (imageFileList != null) {
                        imageFileList.clear();
                    }
                    choosePicView.backgroundAlpha(1f);
                    choosePicView.dismiss();
                    setSelectPhotos(0);
                }
            });
        } else if (v == rlNickname) {
            intent = new Intent(mContext, ChangeNicknameActivity.class);
        } else if (v == rlAddress) {
            intent = new Intent(mContext, MyAddressActivity.class);
            intent.putExtra("ifSelected", false);
        } else if (v == tvChangePwd) {
            intent = new Intent(mContext, ChangePwdActivity.class);
            finish();
        } else if (v == tvLogout) {
            // Logout blanks the stored password, avatar and token and turns off auto-login, but
            // keeps NICKNAME and USER_NAME. Emptying ConstantUtils.token makes
            // MineFragment.onResume show the logged-out panel, and the push alias is reset to an
            // empty string.
            SharedPreferences sp = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("PASSWORD", "");
            editor.putString("AVATAR", "");
            editor.putBoolean("AUTO_LOGIN", false);
            editor.putString("TOKEN", "");
            editor.apply();
            ConstantUtils.token = "";
            AliasSetting aliasSetting = new AliasSetting();
            aliasSetting.setAlias(getApplicationContext(), "");
            finish();
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    private void albumImageShow() {
        Intent intent = new Intent(context, AlbumListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        startActivityForResult(intent, 0);
    }

    private void registerChangeNickname() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.receiver.activity.nickname.updated");
        mContext.registerReceiver(receiverNickname, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mContext.unregisterReceiver(receiverNickname);
    }

    // 设置从相册或者摄像头获取图片
    private void setSelectPhotos(int type) {
        // Right after a button clears the list, size is 0, so type 0 opens the album picker and
        // type 1 the camera; a non-empty list shows the toast instead.
        if (imageFileList.size() < 1) {
            // 相册图片显示剩余可选的图片数量
            if (type == 0) {
                albumImageShow(imageFileList.size(), 1);
            } else if (type == 1) {
                captureImage();
            }
        } else {
            Toast.makeText(context, "仅能选择1张照片", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onMediaFileList(List<File> list) {
        // Appends every returned file and starts the upload; a null list does nothing.
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                imageFileList.add(list.get(i));
            }
            uploadImage();
        }
    }

    // 上传图片
    private void uploadImage() {
        // The URL lookup runs in doInBackground, off the main thread; onPostExecute runs on the
        // main thread only after imageUrlList has been replaced, so changeAvatar sees the new
        // URLs.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                // 获取联网地址
                imageUrlList = FileUtils.getImageUrls(imageFileList);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                changeAvatar();
            }
        }.execute();
    }

    private void changeAvatar() {
        PostRequest request = new PostRequest(mContext);
        User user = new User();
        user.setToken(ConstantUtils.token);
        // The avatar is set only when the first URL is non-empty; otherwise the request is sent
        // with just the token.
        if (imageUrlList != null && !imageUrlList.isEmpty() && StringUtils.isNotEmpty(imageUrlList.get(0))) {
            user.setAvatar(imageUrlList.get(0));
        }
        request.setParams("/api-index-updatePortrait", user);
        // On response, shows a toast, displays the first URL and stores it as AVATAR, which
        // initWidget and MineFragment.onResume read the next time they show the avatar.
        request.setResponseCallBack(new CallBack<String, BaseResponse>() {
            @Override
            public void execute(String s, BaseResponse jsonObject) {
                Toast.makeText(mContext, "修改成功！", Toast.LENGTH_SHORT).show();
                BitmapUtils.displayImage(imageUrlList.get(0), ivAvatar, false, 0);
                SharedPreferences sp = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("AVATAR", imageUrlList.get(0));
                editor.apply();
            }
        });
    }

}
