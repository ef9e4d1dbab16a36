/*
 * Shows the about screen. After the layout is set, initTitleViews fills the title and a version
 * line read through AppUtil.getVersionName. The left title view closes the screen.
 */
package com.zalnetec.coupe.company.app.activity.about;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalnetec.coupe.company.app.BaseActivity;
import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.util.AppUtil;

/**
 * 关于我们
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void initTitleViews() {
        // The base lookup must come first, because titleCenter and titleLeft are null before it.
        super.initTitleViews();
        titleCenter.setText("关于我们");
        titleLeft.setBackgroundResource(R.drawable.right_back);
        TextView txtAboutVersion = (TextView) findViewById(R.id.txt_about_version);
        String verName = AppUtil.getVersionName(this);
        // For a version name of "1.2" the text reads "Android Version 1.2".
        txtAboutVersion.setText("Android Version " + verName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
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
        setContentView(R.layout.about_activity);
        // Comes after setContentView because it looks up views in about_activity.
        initTitleViews();
        titleLeft.setOnClickListener(this);
    }
}
