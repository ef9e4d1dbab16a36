/*
 * Lists magazines fetched from the server in a grid and a pull-to-refresh list. onCreate sets the
 * layout, looks up the views, creates an empty magazine list and sends a GET whose response goes
 * to a handler holding this activity. Pulling the list down sends the same request again, taps on
 * grid items go to a click listener that also holds this activity, and the title's left control
 * closes the screen.
 */
package com.zalnetec.coupe.company.app.activity.magazine;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.zalnetec.coupe.company.app.BaseActivity;
import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.model.Magazine;
import com.zalnetec.coupe.company.view.MyGridView;
import com.zalnetec.coupe.company.view.PullToRefreshListView;

import java.util.ArrayList;

public class MagazineActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Built in a field initializer, before onCreate runs; both the first request and every refresh
	 * report to this one handler.
	 */
	@SuppressLint("HandlerLeak")
	private Handler					magazineHandler		= new MagazineHandler(this);
	private MyGridView				gridView;
	private LinearLayout			showLayout;
	ArrayList<Magazine>				magazines;
	PullToRefreshListView			listView;

	private AdapterView.OnItemClickListener		itemClickListener	= new MagazineItemClickListener(this);

	/**
	 * 初始化头部控件
	 */
	@Override
	protected void initTitleViews() {
		super.initTitleViews();
		titleImage.setVisibility(View.VISIBLE);
		titleLeft.setBackgroundResource(R.drawable.right_back);
		// These lookups only find views after setContentView, so initTitleViews must run after it,
		// as onCreate does.
		gridView = (MyGridView) findViewById(R.id.grv_magazine_show);
		showLayout = (LinearLayout) findViewById(R.id.ll_magazine_show);
		listView = (PullToRefreshListView) findViewById(R.id.lv_magazine_show);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_title_left:
			finish();
			break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.magazine_activity);
		initTitleViews();
		titleLeft.setOnClickListener(this);
		// The list is created before the first request goes out; a refresh does not clear it here.
		magazines = new ArrayList<Magazine>();
		requestGet("http://portal.example/info/magazine", null, magazineHandler, "正在加载....", true);
		listView.setonRefreshListener(() -> requestGet("http://portal.example/info/magazine", null, magazineHandler, "正在加载....", true));
		gridView.setOnItemClickListener(itemClickListener);
	}

}
