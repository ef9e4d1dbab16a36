/*
 * Shows the static e-ticket detail screen with a "电子票详情" title, where the left title button closes
 * the activity.
 */
package com.zalnetec.coupe.company.app.activity.eticket;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.zalnetec.coupe.company.app.BaseActivity;
import com.zalnetec.coupe.company.app.R;

/**
 * 电子票详情
 */
public class EticketDetailsActivity extends BaseActivity implements OnClickListener{

	/**
	 * 初始化控件
	 */
	@Override
	protected void initTitleViews() {
		super.initTitleViews();
		titleCenter.setText("电子票详情");
		titleLeft.setBackgroundResource(R.drawable.right_back);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eticket_details_activity);
		
		// Must run after setContentView, because it sets up title views taken from the inflated
		// layout.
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
