/*
 * Fetches the e-ticket list with one GET request and shows it in a ListView wrapped by
 * PullToRefreshViewV2. The same request runs on create, on a header pull and from the retry link.
 * A footer pull only closes its indicator, because the list has no paging. ticketHandler swaps in
 * a new adapter on success; on failure it shows the edited layout with a network-error message. In
 * both cases it hides the progress dialog afterwards.
 */
package com.zalnetec.coupe.company.app.activity.eticket;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnetec.coupe.company.app.BaseActivity;
import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.adpter.EticketAdpter;
import com.zalnetec.coupe.company.app.model.EticketInfo;
import com.zalnetec.coupe.company.app.util.GJsonUtil;
import com.zalnetec.coupe.company.view.FooterRefreshListener;
import com.zalnetec.coupe.company.view.HeaderRefreshListener;
import com.zalnetec.coupe.company.view.PullToRefreshViewV2;

/**
 * 电子票
 */
public class EticketMainActivity extends BaseActivity implements OnClickListener,HeaderRefreshListener,FooterRefreshListener{
	
	
	ListView listView;
	PullToRefreshViewV2 pullView;
	LinearLayout moreLayout;//加载布局
	LinearLayout noDataLayout;//无数据布局
	LinearLayout editedLayout;
	TextView loadText;
	private TextView clickText;//重新加载控件
	
	private Handler ticketHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case REQUEST_SUCC:
				// Parses the reply with GJsonUtil into EticketInfo and builds a new adapter from
				// its data list, replacing any earlier one.
				listView.setAdapter(new EticketAdpter(EticketMainActivity.this, GJsonUtil.fromJson((String) msg.obj, EticketInfo.class).getData()));
				editedLayout.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				// Ends any footer-pull state and hides the load-more footer after a successful
				// load.
				pullView.onFooterRefreshComplete();
                moreLayout.setVisibility(View.GONE);
                listView.removeFooterView(moreLayout);
				break;

			case REQUEST_FAIL:
				pullView.onFooterRefreshComplete();
                moreLayout.setVisibility(View.GONE);
                // On failure the list and no-data layout are hidden and the edited layout with
                // this retry message is shown.
                loadText.setText("网络连接失败，请重新试试");
                noDataLayout.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                editedLayout.setVisibility(View.VISIBLE);
				break;
			}
		// Runs after the switch, so the progress dialog is dismissed for every message, whatever
		// its code.
		_dismiss();
		}
	};
	
	
	/**
	 * 初始化控件
	 */
	@Override
	protected void initTitleViews() {
		super.initTitleViews();
		titleImage.setVisibility(View.VISIBLE);
		titleLeft.setBackgroundResource(R.drawable.right_back);
		
		// Besides the title, this binds all list and state views, so onCreate must call it before
		// attaching listeners.
		listView=(ListView) findViewById(R.id.lv_eticket_show);
		moreLayout = (LinearLayout) findViewById(R.id.ll_more);
		loadText = (TextView) findViewById(R.id.txt_load_show);
		noDataLayout = (LinearLayout) findViewById(R.id.ll_show_no_data);
		clickText = (TextView) findViewById(R.id.txt_show_click);
		
		editedLayout=(LinearLayout)findViewById(R.id.ll_edticked_shows);
		pullView=(PullToRefreshViewV2) findViewById(R.id.pl_show_load);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eticket_main_activity);
		
		initTitleViews();
		
		titleLeft.setOnClickListener(this);
		clickText.setOnClickListener(this);//点击加载
		// setFlags replaces the whole paint flag set with the underline flag alone.
		clickText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 设置下划线
		
		pullView.setOnFooterRefreshListener(this);
		pullView.setOnHeaderRefreshListener(this);
		
		loadEticket();
	}

	
	@Override
	public void onHeaderRefresh(PullToRefreshViewV2 view) {
		// A header pull repeats the full load.
		loadEticket();
	}
	
	@Override
	public void onFooterRefresh(PullToRefreshViewV2 view) {
		// Closes the footer indicator at once, because there is no further page to request.
		pullView.onFooterRefreshComplete();//无更多数据，隐藏上拉加载view
	}
	
	
	/**
	 * 获取电子票列表
	 */
	 public void loadEticket(){
		 // Sends no parameters; the reply is handled by ticketHandler on the main thread.
		 requestGet("http://api.example/vote/ticket", null, ticketHandler, "正在加载...", true);
	 }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.txt_title_left:
				finish();
				break;
			case R.id.txt_show_click://点击重新加载
				loadEticket();
				break;
		}
	}
}
