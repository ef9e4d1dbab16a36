/*
 * Lets a logged-in user write a comment on an item whose type and id come from the launching
 * intent. The title's right control reads and trims the text; when the text is empty it shows a
 * prompt, and otherwise it sends a GET with token, type, id and content. The response goes to a
 * handler holding this activity, and the left control closes the screen.
 */
package com.zalnetec.coupe.company.app.activity.main;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import com.zalnetec.coupe.company.app.BaseActivity;
import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.application.MyApplication;

import java.util.HashMap;

public class CommentActivity extends BaseActivity implements View.OnClickListener {
	private EditText	commentEdit;
	/**
	 * These "" defaults hold only until onCreate replaces them with the intent extras, which are
	 * null when absent.
	 */
	private String		commentType		= "";
	private String		commentId		= "";
	@SuppressLint("HandlerLeak")
	private Handler		commentHandler	= new CommentHandler(this);



	/**
	 * 评论接口
	 * 
	 * @param text 评论内容
	 */
	private void sendComment(String text) {
		HashMap<String, String> params = new HashMap<String, String>();
		// Reading the token needs getLoginInfo() and getData() to be non-null, so this screen
		// depends on an existing login.
		params.put("token", MyApplication.getInstance().getLoginInfo().getData().getToken());
		params.put("type", commentType);
		params.put("id", commentId);
		params.put("content", text);
		requestGet("https://portal.example/user/comment", params, commentHandler, "正在提交...", true);
	}

	/**
	 * 初始化控件
	 */
	@Override
	protected void initTitleViews() {
		super.initTitleViews();
		titleImage.setVisibility(View.VISIBLE);
		titleLeft.setBackgroundResource(R.drawable.right_back);
		titleRight.setText("发送");
		titleRight.setTextSize(18);
		titleRight.setTextColor(getResources().getColor(R.color.white));
		commentEdit = (EditText) findViewById(R.id.edt_comment_show);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_title_left:
			finish();
			break;
		case R.id.txt_title_rigth:
			// Trimming comes first, so input of only spaces counts as empty: "   " becomes "" and
			// shows the prompt instead of sending.
			String comment = commentEdit.getText().toString().trim();
			if ("".equals(comment)) {
				toastHelper.show("请输入评论内容");
			} else {
				sendComment(comment);
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_activity);
		initTitleViews();
		titleLeft.setOnClickListener(this);
		titleRight.setOnClickListener(this);
		// A missing extra leaves the field null, and HashMap then stores that null as the request
		// value.
		commentType = getIntent().getStringExtra("type");
		commentId = getIntent().getStringExtra("id");
	}

}
