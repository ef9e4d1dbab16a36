/*
 * Feedback form: the title bar's right button reads the trimmed suggestion, rejects an empty one
 * with a toast, and otherwise posts it with the session token from ConstantUtils to the suggestion
 * endpoint. The response callback thanks the user and closes the screen, and the left button
 * closes it without sending.
 */
package com.zalnetec.coupe.company.app.activity.mine;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.BaseActivity;
import com.zalnetec.coupe.company.app.model.User;
import com.zalnetec.coupe.company.app.model.response.BaseResponse;
import com.zalnetec.coupe.company.app.network.PostRequest;
import com.zalnetec.coupe.company.app.utils.CallBack;
import com.zalnetec.coupe.company.app.utils.ConstantUtils;
import com.zalnetec.coupe.company.app.utils.StringUtils;
import com.zalnetec.coupe.company.app.view.TitleView;

public class SuggestActivity extends BaseActivity {

    private Context mContext;
    /**
     * Written by the submit click handler just before suggest() runs; suggest() reads this field,
     * not the EditText.
     */
    private String suggestion;
    private EditText etSuggestion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.suggest_activity);

        mContext = this;

        setupTitleView();
        initWidget();
    }

    private void setupTitleView() {
        final TitleView titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setLeftText(getResources().getString(R.string.suggestion));
        titleView.setLeftBtnImage(R.mipmap.back);
        titleView.setRightBtnText(getResources().getString(R.string.submit_suggestion));

        titleView.setLeftLayoutOnClicker(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleView.setRightLayoutOnClicker(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                suggestion = etSuggestion.getText().toString().trim();

                // Trimming first means input made only of whitespace counts as empty here.
                if (StringUtils.isEmpty(suggestion))
                    Toast.makeText(mContext, "反馈建议不能为空", Toast.LENGTH_SHORT).show();
                else
                    suggest();
            }
        });
    }

    private void initWidget() {
        etSuggestion = (EditText) findViewById(R.id.et_suggestion);
    }

    private void suggest() {
        PostRequest request = new PostRequest(mContext);

        // Only the token and the suggestion text are set on the User sent to the endpoint.
        User user = new User();
        user.setToken(ConstantUtils.token);
        user.setSuggestion(suggestion);
        request.setParams("/api-index-postSuggestion", user);
        request.setResponseCallBack(new CallBack<String, BaseResponse>() {
            @Override
            public void execute(String msg, BaseResponse jsonObject) {
                // The toast and finish() run inside the callback, so the screen stays open until
                // the response is handled.
                Toast.makeText(mContext, "提交成功，谢谢您的建议！", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }
}
