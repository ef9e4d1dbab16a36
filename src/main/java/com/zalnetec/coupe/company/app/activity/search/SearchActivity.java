/*
 * Search entry screen. On creation it requests the search tags for tagGrid through tagHandler. The
 * search button passes the trimmed keyword to SearchDetailsActivity under the "keyword" extra,
 * which that screen reads to run its query. An empty keyword shows a prompt and opens nothing.
 */
package com.zalnetec.coupe.company.app.activity.search;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.zalnetec.coupe.company.app.BaseActivity;
import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.adpter.SearchAdpter;

public class SearchActivity extends BaseActivity implements View.OnClickListener {
	GridView tagGrid;
	EditText keywordEdit;
	private Button searchButton;
	private TextView backText;
	SearchAdpter tagAdapter;

	@SuppressLint("HandlerLeak")
	private Handler tagHandler = new SearchTagHandler(this);

	/**
	 * Because the text is trimmed, a keyword made only of spaces counts as empty and stops here.
	 */
	final void submitSearch() {
		String keyword = this.keywordEdit.getText().toString().trim();
		if ("".equals(keyword)) {
			toastHelper.show("请输入关键字");
			return;
		}
		Intent it = new Intent(this,SearchDetailsActivity.class);
		// The extra name must match the one SearchDetailsActivity reads in onCreate.
		it.putExtra("keyword", keyword);
		startActivity(it);
	}

	@Override
	protected void initTitleViews() {
		super.initTitleViews();
		this.keywordEdit = ((EditText) findViewById(R.id.edt_serch_value));
		this.searchButton = ((Button) findViewById(R.id.btn_search_searchs));
		this.tagGrid = ((GridView) findViewById(R.id.grv_serch_view));
		this.backText = ((TextView) findViewById(R.id.txt_search_left_back));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.txt_search_left_back:
			finish();
			break;
		case R.id.btn_search_searchs:
			submitSearch();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.older11_search_activity);
		initTitleViews();
		this.backText.setOnClickListener(this);
		this.searchButton.setOnClickListener(this);
		// Tag item clicks go to a listener built with this activity, so it can use this activity's
		// fields.
		this.tagGrid.setOnItemClickListener(new SearchTagItemClickListener(this));

		// The tag request is sent on every creation with a loading message, and tagHandler
		// receives the result.
		requestGet("http://service.example/info/searchTag", null, this.tagHandler,
				"正在加载....", true);
	}
}
