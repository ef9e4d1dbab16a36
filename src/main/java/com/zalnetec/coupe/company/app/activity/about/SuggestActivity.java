/*
 * Feedback screen. The right title view becomes a submit action. Trimmed text that is blank shows
 * a toast; otherwise the text and the login token are sent as a GET to the feedback endpoint, and
 * FeedbackHandler receives the result. The left title view closes the screen.
 */
package com.zalnetec.coupe.company.app.activity.about;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import com.zalnetec.coupe.company.app.BaseActivity;
import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.application.MyApplication;

import java.util.HashMap;

/**
 * 反馈信息
 */
public class SuggestActivity extends BaseActivity implements View.OnClickListener {
    private EditText feedbackInput;
    /**
     * Created with this activity at construction, before onCreate.
     */
    private Handler feedbackHandler = new FeedbackHandler(this);
    private void submitFeedback() {
        String feedback = feedbackInput.getText().toString().trim();
        // Input of only spaces counts as empty after the trim.
        if ("".equals(feedback)) {
            toast.show("请输入反馈信息");
        }
        else {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("token", MyApplication.getInstance().getLoginInfo().getData().getToken());
            params.put("content", feedback);
            // As a GET, the content is URL-encoded into the query string; "hi there" becomes
            // content=hi+there.
            requestGet("https://api.example/info/feedBack", params, feedbackHandler, "正在提交...", true);
        }
    }

    @Override
    protected void initTitleViews() {
        super.initTitleViews();
        // Shows the title image, which the base lookup only finds.
        titleImage.setVisibility(View.VISIBLE);
        titleLeft.setBackgroundResource(R.drawable.right_back);
        titleRight.setText("提交");
        titleRight.setTextSize(18.0F);
        titleRight.setTextColor(getResources().getColor(R.color.white));
        // The input is looked up here, so onCreate can only call setHint after initTitleViews.
        feedbackInput = (EditText) findViewById(R.id.edt_comment_show);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.txt_title_left:
            finish();
            break;
        // Matches the id that BaseActivity uses to look up titleRight.
        case R.id.txt_title_rigth:
            submitFeedback();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_activity);
        // Must follow setContentView so the title views and input are found in comment_activity.
        initTitleViews();
        feedbackInput.setHint("请输入您的反馈信息");
        titleRight.setOnClickListener(this);
        titleLeft.setOnClickListener(this);
    }
}
