/*
 * Shows the failed-grab result screen, whose two buttons either open the main screen or close this
 * one to go back to whatever screen started it.
 */
package com.zalnetec.coupe.company.app.activity.homepage.ticket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.BaseActivity;
import com.zalnetec.coupe.company.app.activity.MainActivity;
import com.zalnetec.coupe.company.app.view.TitleView;

public class GrabFailActivity extends BaseActivity {

    private Button btnBackToHomepage;
    private Button btnBackToGrabList;

    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grab_fail_activity);
        mContext = this;
        setupTitleView();
        initWidget();
    }

    private void setupTitleView() {
        TitleView titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setLeftBtnImage(R.mipmap.back);
        titleView.setLeftText(getResources().getString(R.string.grab_result));
        titleView.setLeftLayoutOnClicker(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GrabFailActivity.this.finish();
            }
        });
    }

    private void initWidget() {
        btnBackToHomepage = (Button) findViewById(R.id.btn_backToHomepage);
        btnBackToGrabList = (Button) findViewById(R.id.btn_backToGrabList);
        btnBackToHomepage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts MainActivity without finishing this screen, so this screen stays in the
                // back stack behind it.
                Intent intent = new Intent(mContext,MainActivity.class);
                startActivity(intent);
            }
        });
        btnBackToGrabList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing returns to the previous activity. AnswerToGrabActivity finishes itself
                // when it opens this screen, so the user lands on the screen that came before it.
                finish();
            }
        });
    }
}
