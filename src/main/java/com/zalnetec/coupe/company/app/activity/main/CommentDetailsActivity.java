/*
 * Shows the comments for one item, identified by type and id from the intent. loadComments sends a
 * GET with those two values, and its response goes to a handler holding this activity. onCreate
 * calls it once after reading the extras, and attaches a refresh listener and a scroll listener,
 * both built with this activity. loadComments is package-visible, so other classes in this package
 * can ask for a reload.
 */
package com.zalnetec.coupe.company.app.activity.main;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;

import com.zalnetec.coupe.company.app.BaseActivity;
import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.view.PullToRefreshListView;
import com.zalnetec.coupe.company.view.RefreshListener;

import java.util.HashMap;

public class CommentDetailsActivity extends BaseActivity implements View.OnClickListener {
	PullToRefreshListView	listView;

	private String			commentType		= "";
	private String			commentId		= "";
	
	/**
	 * Field initializers run before onCreate, so these helpers receive the activity, not the list,
	 * which does not exist yet.
	 */
	private RefreshListener refreshListener = new CommentRefreshListener(this);

	
	protected AbsListView.OnScrollListener scrollListener = new CommentScrollListener(this);
	@SuppressLint("HandlerLeak")
	private Handler			commentListHandler	= new CommentListHandler(this);

	/**
	 * 加载评论列表
	 */
	final void loadComments() {
		HashMap<String, String> params = new HashMap<String, String>();
		// Type and id must already hold the intent values; onCreate reads them before its first
		// call here.
		params.put("type", commentType);
		params.put("id", commentId);
		requestGet("http://portal.example/info/commentList", params, commentListHandler, "正在加载...", true);
	}
	
	/**
	 * 初始化控件
	 */
	@Override
	protected void initTitleViews() {
		super.initTitleViews();
		titleImage.setVisibility(View.VISIBLE);
		titleLeft.setBackgroundResource(R.drawable.right_back);
		listView = (PullToRefreshListView) findViewById(R.id.lv_commnent_details);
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
		setContentView(R.layout.comment_details_activity);
		initTitleViews();
		titleLeft.setOnClickListener(this);
		commentType = getIntent().getStringExtra("type");
		commentId = getIntent().getStringExtra("id");
		// Listeners are attached after the list is found in initTitleViews, and before the first
		// load.
		listView.setonRefreshListener(refreshListener);
		listView.setOnScrollListener(scrollListener);
		loadComments();
	}

}
