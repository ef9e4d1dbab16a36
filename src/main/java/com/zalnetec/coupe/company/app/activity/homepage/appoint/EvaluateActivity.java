/*
 * Collects a star rating and an optional text comment for an application and posts them with the
 * user's token. The submit button refuses to send when no star is set. Tapping the root layout
 * hides the soft keyboard. On success the screen broadcasts an update action so that listeners can
 * refresh, and then closes.
 */
package com.zalnetec.coupe.company.app.activity.homepage.appoint;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Toast;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.BaseActivity;
import com.zalnetec.coupe.company.app.model.Evaluate;
import com.zalnetec.coupe.company.app.model.response.BaseResponse;
import com.zalnetec.coupe.company.app.network.PostRequest;
import com.zalnetec.coupe.company.app.utils.CallBack;
import com.zalnetec.coupe.company.app.utils.ConstantUtils;
import com.zalnetec.coupe.company.app.utils.DeviceUtils;
import com.zalnetec.coupe.company.app.view.TitleView;

public class EvaluateActivity extends BaseActivity {

    private RatingBar ratingBar;
    private EditText etContent;

    private InputMethodManager inputMethodManager;
    private LinearLayout llRoot;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.evaluation_activity);
        mContext = this;
        setupTitleView();
        initWidget();
    }

    private void setupTitleView() {
        TitleView titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setLeftText(getResources().getString(R.string.evaluate));
        titleView.setLeftBtnImage(R.mipmap.back);
        titleView.setRightBtnText(getResources().getString(R.string.submit_evaluate));

        titleView.setLeftLayoutOnClicker(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setRightLayoutOnClicker(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A rating of 0 means no star was chosen, so the user is prompted instead of a
                // request being sent.
                if (ratingBar.getRating() == 0) {
                    Toast.makeText(mContext, "请打星", Toast.LENGTH_SHORT).show();
                } else {
                    evaluate();
                }

            }
        });
    }

    private void initWidget() {
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        etContent = (EditText) findViewById(R.id.et_content);
        inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        llRoot= (LinearLayout) findViewById(R.id.ll_root);
        // Tapping the background outside the text field hides the soft keyboard.
        llRoot.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceUtils.hideInputMethodManager(inputMethodManager, v);
            }
        });
    }

    private void evaluate() {
        PostRequest request = new PostRequest(mContext);
        Evaluate evaluate = new Evaluate();
        evaluate.setToken(ConstantUtils.token);
        // The launching intent must carry an "applyId" extra, and it becomes the id of the
        // evaluation.
        evaluate.setId(getIntent().getExtras().getString("applyId"));
        evaluate.setContent(etContent.getText().toString().trim());
        // The cast truncates, so a rating of 3.5 is sent as a score of 3.
        evaluate.setScore((int) ratingBar.getRating());
        request.setParams("/api-index-contentCrowd", evaluate);
        request.setResponseCallBack(new CallBack<String, BaseResponse>() {
            @Override
            public void execute(String s, BaseResponse jsonObject) {
                Toast.makeText(mContext, "评价成功！", Toast.LENGTH_SHORT).show();
                // Any receiver registered for this action learns that an evaluation was submitted,
                // before this screen finishes.
                Intent intent=new Intent("action.receiver.my.appoint.finish.updated");
                mContext.sendBroadcast(intent);
                finish();
            }
        });
    }
}
