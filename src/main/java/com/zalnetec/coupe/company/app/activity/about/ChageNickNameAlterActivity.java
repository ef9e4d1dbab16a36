/*
 * A screen without a title bar that edits the nickname. Blank input is rejected with a toast.
 * Otherwise the trimmed text and the login token are posted to the nickname endpoint, and the
 * result goes to NickNameHandler. The close image finishes the screen, and the confirm button
 * submits.
 */
package com.zalnetec.coupe.company.app.activity.about;

import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.zalnetec.coupe.company.app.BaseActivity;
import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.application.MyApplication;

import java.util.HashMap;

/**
 * 更改昵称
 */
public class ChageNickNameAlterActivity extends BaseActivity implements View.OnClickListener {

    private EditText nickNameInput;
    private Button confirmButton;
    private ImageView closeImage;
    /**
     * Holds the last trimmed input. It is package-visible, not private.
     */
    String nickName;
    /**
     * Created with this activity when the instance is constructed, before onCreate runs.
     */
    private Handler nickNameHandler = new NickNameHandler(this);
    private void submitNickName() {
        // The text is trimmed first, so input of only spaces counts as empty.
        nickName = nickNameInput.getText().toString().trim();
        if ("".equals(nickName)) {
            toast.show("请输入昵称");
        }
        else {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("token", MyApplication.getInstance().getLoginInfo().getData().getToken());
            params.put("nickname", nickName);
            // Shows the loading dialog with the given text; nothing in this class dismisses it.
            requestPost("https://api.example/User/setNickName", params, nickNameHandler, "设置昵称中...", true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.img_nickname_close:
            this.finish();
            break;
        case R.id.btn_change_nike_alter_close:
            submitNickName();
            break;
        default:
            break;
        }
    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This has to run before setContentView; Android throws if it is requested after content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
        setContentView(R.layout.chage_nickname_alter_activity);
        nickNameInput = (EditText) findViewById(R.id.edt_nickname);
        confirmButton = (Button) findViewById(R.id.btn_change_nike_alter_close);
        closeImage = (ImageView) findViewById(R.id.img_nickname_close);
        confirmButton.setOnClickListener(this);
        closeImage.setOnClickListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reports every touch that reaches the activity as handled and does nothing else with it.
        return true;
    }
}
