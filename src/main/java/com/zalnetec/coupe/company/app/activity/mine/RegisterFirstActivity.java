/*
 * First step of phone registration, which collects a phone number and an agreement tick and then
 * asks the server to check the number and send a code. A Next click runs four steps in order:
 * isValid (a local length check), the agreement check, verifyTel, and then getAuthCode from
 * verifyTel's callback. getAuthCode's callback opens RegisterSecondActivity with the number under
 * the "tel" extra. The agreement text opens ProtocolDetailActivity, and the service text shows a
 * CallServiceView popup.
 */
package com.zalnetec.coupe.company.app.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.BaseActivity;
import com.zalnetec.coupe.company.app.model.User;
import com.zalnetec.coupe.company.app.model.response.BaseResponse;
import com.zalnetec.coupe.company.app.network.PostRequest;
import com.zalnetec.coupe.company.app.utils.CallBack;
import com.zalnetec.coupe.company.app.utils.DeviceUtils;
import com.zalnetec.coupe.company.app.utils.StringUtils;
import com.zalnetec.coupe.company.app.view.CallServiceView;
import com.zalnetec.coupe.company.app.view.TitleView;

/**
 * 手机注册
 */
public class RegisterFirstActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Assigned in initWidget, which onCreate runs after setupTitleView; the title listener only
     * reads it when clicked, and by then it is set.
     */
    private InputMethodManager inputMethodManager;
    private Context mContext;
    private LinearLayout llAgree;
    private ImageView ivAgree;
    private TextView tvAgree;
    private Button btnNext;
    private EditText etTelephone;
    /**
     * Starts false, so a Next click is refused until the user ticks the box.
     */
    private boolean ifAgree = false;
    private TextView tvCallService;
    private CallServiceView callServiceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_first_activity);
        mContext = this;
        setupTitleView();
        initWidget();
    }

    private void setupTitleView() {
        TitleView titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setLeftText(getResources().getString(R.string.register_phone));
        titleView.setLeftBtnImage(R.mipmap.back);
        titleView.setLeftLayoutOnClicker(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceUtils.hideInputMethodManager(inputMethodManager, v);
                finish();
            }
        });
    }

    private void initWidget() {
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        llAgree = (LinearLayout) findViewById(R.id.ll_agree);
        ivAgree = (ImageView) findViewById(R.id.iv_agree);
        tvAgree = (TextView) findViewById(R.id.tv_agree);
        etTelephone = (EditText) findViewById(R.id.et_telephone);
        btnNext = (Button) findViewById(R.id.btn_next);
        tvCallService = (TextView) findViewById(R.id.tv_call_service);
        ivAgree.setOnClickListener(this);
        tvAgree.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        tvCallService.setOnClickListener(this);
        String callService = getResources().getString(R.string.to_call_service);
        // Recolours from character index 8 to the end of the string, so the first eight characters
        // keep their default colour; with a 12-character string, indexes 8 to 11 change.
        StringUtils.changeTextColor(tvCallService, callService, getResources().getColor(R.color.pink_text), 8, callService.length());
        // Created once here and reused for every service click.
        callServiceView = new CallServiceView(this);
    }

    @Override
    public void onClick(View v) {
        // Runs for every click before branching, including the agreement and service clicks.
        DeviceUtils.hideInputMethodManager(inputMethodManager, v);
        if (v == ivAgree) {
            // Each tap flips the flag and swaps the image, so the picture always matches ifAgree.
            if (!ifAgree) {
                ifAgree = true;
                ivAgree.setImageResource(R.mipmap.icon_reg_checkbox);
            } else {
                ifAgree = false;
                ivAgree.setImageResource(R.mipmap.agree_default);
            }
        } else if (v == tvAgree) {
            Intent intent = new Intent(mContext, ProtocolDetailActivity.class);
            startActivity(intent);
        } else if (v == btnNext) {
            // Trimmed so that surrounding spaces do not count toward the 11-character length
            // check.
            final String tel = etTelephone.getText().toString().trim();
            if (isValid(tel)) {

                // Validation comes first, so an invalid number shows its own message even when the
                // box is not ticked.
                if (!ifAgree) {
                    Toast.makeText(mContext, R.string.agree_first, Toast.LENGTH_SHORT).show();
                } else {
                    verifyTel(tel);
                }
            }
        } else if (v == tvCallService) {
            callServiceView.showPopupWindow(v);
        }
    }

    private void verifyTel(final String tel) {
        PostRequest request = new PostRequest(mContext);
        User user = new User();
        user.setPhone(tel);
        request.setParams("/api-index-queryPhonenumber", user);
        request.setResponseCallBack(new CallBack<String, BaseResponse>() {
            @Override
            public void execute(String content, BaseResponse jsonObject) {
                // The callback does not inspect the response; reaching it moves straight on to
                // requesting the code.
                getAuthCode(tel);
            }
        });
    }

    private void getAuthCode(final String tel) {
        PostRequest request = new PostRequest(mContext);
        User user = new User();
        user.setPhone(tel);
        request.setParams("/api-index-returnSecuritycode", user);
        request.setResponseCallBack(new CallBack<String, BaseResponse>() {
            @Override
            public void execute(String content, BaseResponse jsonObject) {
                Intent intent = new Intent(mContext, RegisterSecondActivity.class);
                // RegisterSecondActivity reads this "tel" extra in onCreate, so the key must match
                // there.
                intent.putExtra("tel", tel);
                startActivity(intent);
            }
        });
    }

    /**
     * 校验手机号
     */
    private boolean isValid(String tel) {
        boolean valid = false;
        // Blank is checked before length so that an empty field shows tel_not_null; "12345" passes
        // the blank check and fails with tel_not_valid, while any 11-character string passes.
        if (StringUtils.isBlank(tel)) {
            Toast.makeText(mContext, R.string.tel_not_null, Toast.LENGTH_SHORT).show();
        } else if (tel.length() != 11) {
            Toast.makeText(mContext, R.string.tel_not_valid, Toast.LENGTH_SHORT).show();
        } else {
            valid = true;
        }
        return valid;
    }
}
