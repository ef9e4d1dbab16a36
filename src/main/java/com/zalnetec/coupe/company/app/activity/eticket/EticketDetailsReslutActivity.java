/*
 * Shows the e-ticket result screen using the base title bar with no title text set; the left title
 * button finishes the activity.
 */
package com.zalnetec.coupe.company.app.activity.eticket;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.zalnetec.coupe.company.app.BaseActivity;
import com.zalnetec.coupe.company.app.R;

/**
 * 电子票详情结果
 */
public class EticketDetailsReslutActivity extends BaseActivity implements OnClickListener{
	
	/**
	 * 初始化控件
	 */
	@Override
	protected void initTitleViews() {
		super.initTitleViews();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eticket_details_reslut_activity);
		// initTitleViews must run before titleLeft is used here, because the base class sets it
		// up.
		initTitleViews();
		titleLeft.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_title_left:
			finish();
			break;
		}
	}
}
