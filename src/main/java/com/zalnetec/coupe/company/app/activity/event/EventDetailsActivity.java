/*
 * Sets up only the base title views; it sets no layout of its own.
 */
package com.zalnetec.coupe.company.app.activity.event;

import android.os.Bundle;

import com.zalnetec.coupe.company.app.BaseActivity;

public class EventDetailsActivity extends BaseActivity {
	@Override
	protected void initTitleViews() {
		super.initTitleViews();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleViews();
	}
}
