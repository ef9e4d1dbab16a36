/*
 * Loads the signed-in user's favourites from one list endpoint and sorts each item by its type
 * into three lists: type "1" goes to articles, "2" to events and "3" to venues. The radio button
 * that is checked picks which of those lists the pull-to-refresh list shows. onCreate binds the
 * views, starts the first load and then attaches listeners. Pull-to-refresh, the retry link and
 * reaching the bottom of the list all call loadData. listHandler parses the reply, fills the
 * lists, sets hasMore and rebuilds the adapter.
 */
package com.zalnetec.coupe.company.app.activity.collect;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zalnetec.coupe.company.app.BaseActivity;
import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.adpter.NewsQureyAdpter;
import com.zalnetec.coupe.company.app.application.MyApplication;
import com.zalnetec.coupe.company.app.model.ArticleInfo;
import com.zalnetec.coupe.company.app.model.ZXResponse;
import com.zalnetec.coupe.company.app.util.JsonUtil;
import com.zalnetec.coupe.company.view.PullToRefreshListView;
import com.zalnetec.coupe.company.view.RefreshListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的收藏
 */
public class CollectActivity extends BaseActivity implements OnClickListener,OnCheckedChangeListener{
	
	 protected PullToRefreshListView listView;
	
	
	protected LinearLayout moreLayout;//加载布局
	private LinearLayout noDataLayout;//无数据布局
	private TextView clickText;//重新加载控件
	/**
	 * Sent only with load-more requests; it starts empty.
	 */
	protected String lastUpdateTime = "";//最新刷新时间
	/**
	 * Page number of the most recently requested page, for example 1 after a refresh and 2 after
	 * the first load-more.
	 */
	protected int page = 1;//页数
	/**
	 * Doubles as a fresh-load flag. False means the next successful reply replaces all three
	 * lists; true means new items are appended and scrolling may load more.
	 */
	protected boolean hasMore = false;//是否还有更多数据
	
	private NewsQureyAdpter adapter;
	
	 //文章列表
	 ArrayList<ArticleInfo> articleList;
	 //活动列表
	 ArrayList<ArticleInfo> eventList;
	 //场馆列表
	 ArrayList<ArticleInfo> venueList;
	 private RadioButton wenzhangRadio;
	 private RadioButton huodongRadio;
	 private RadioButton  changguanRadio;
	 
	 /**
	  * Selects the list shown by updateAdapter; the initial "1" matches the articles tab.
	  */
	 private String currentType="1";
	 
	 /**
	  * 初始化控件和数据
	  */
	 private void initLists(){
		 // The lists must exist before loadData runs, because the handler clears and fills them.
		 articleList=new ArrayList<ArticleInfo>();
		 //活动列表
		 eventList=new ArrayList<ArticleInfo>();
		 //场馆列表
		 venueList=new ArrayList< ArticleInfo>();
		 // Listeners need listView, so initTitleViews has to run before this method.
		 listView.setonRefreshListener(refreshListener);
		 listView.setOnScrollListener(scrollListener);
		 loadData(false);
	 }
	 
	 /**
	  * 加载收藏列表，加载更多时附带最新刷新时间和页数
	  */
	 protected void loadData(boolean isLoadMore){
		 HashMap<String, String> paramMap = new HashMap<String, String>();
		 if (isLoadMore) {
			 paramMap.put("last_update_time", lastUpdateTime);
			 // Pre-increments so the request asks for the next page; from page 1 this sends "2"
			 // and leaves page at 2.
			 paramMap.put("page", String.valueOf(++page));
		 }
		 // Dereferences the stored login info directly, so a logged-in session is a precondition
		 // for every load.
		 paramMap.put("token", MyApplication.getInstance().getLoginInfo().getData().getToken());
		 requestGet("https://api.example/info/infolist", paramMap, this.listHandler, "正在加载...", true);
	 }
	 
	 
	 /**
	  * 页面下拉刷新
	  */
	 protected RefreshListener refreshListener = new RefreshListener() {

			@Override
			public void onRefresh() {
				//刷新数据：从第一页重新加载
				hasMore = false;
				// Resetting hasMore to false makes the handler clear all three lists instead of
				// appending.
				page = 1;
				loadData(false);
			}
		};
		
		/** 
		 * ListView 加载更多滚动事件 
		 */
		protected OnScrollListener scrollListener = new OnScrollListener() {

			//       scrollState表示滚动状态的三种状态  
			//       SCROLL_STATE_FLING = 2; //用户在手指离开屏幕之前，由于用力的滑了一下，视图仍依靠惯性继续滑动  
			//       SCROLL_STATE_IDLE = 0; //视图已经停止滚动  
			//       SCROLL_STATE_TOUCH_SCROLL = 1;//手指没有离开屏幕，试图正在滚动  
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 当滚动到了底部且hasMore为true时 才去加载更多数据  
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1 && (hasMore)) {
					// Fires only when scrolling has stopped, the last row is visible and hasMore
					// is set. For example, with 20 rows the last visible position must be 19.
					loadData(true);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		};
		
		@SuppressLint("HandlerLeak")
		protected Handler listHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Hides the progress dialog shown by requestGet before any branch runs.
				_dismiss();
				switch (msg.what) {
					case REQUEST_SUCC:
						// Detaches the loading footer from whatever parent holds it before the
						// list is refilled.
						if (moreLayout.getParent() != null) ((ViewGroup) moreLayout.getParent()).removeView(moreLayout);
						listView.removeFooterView(moreLayout);
						String result = (String) msg.obj;
						// The TypeToken keeps the generic ArrayList element type so Gson can build
						// ArticleInfo items.
						ZXResponse<ArticleInfo> response = JsonUtil
								.getGsonInstance().fromJson(result,
										new TypeToken<ZXResponse<ArticleInfo>>() {
										}.getType());
						// On a non-zero code the lists, hasMore and the adapter are all left as
						// they were.
						if (response.getCode() == 0) {
							if (!hasMore) {
								// 刷新界面
								articleList.clear();
								eventList.clear();
								venueList.clear();
								// Setting this to true means later pages in the same session are
								// appended rather than replacing earlier ones.
								hasMore = true;
							}
							if (response!=null&&response.getData()!=null&&response.getData().size()>0) {
								listView.setVisibility(View.VISIBLE);
								noDataLayout.setVisibility(View.GONE);
								for (int i = 0; i < response.getData().size(); i++) {
									
									// Items whose type is not "1", "2" or "3" are dropped.
									if("1".equals(response.getData().get(i).getType())){
										articleList.add(response.getData().get(i));
									}else if("2".equals(response.getData().get(i).getType())){
										eventList.add(response.getData().get(i));
									}else if("3".equals(response.getData().get(i).getType())){
										venueList.add(response.getData().get(i));
									}
								}
							} else {
								if (!hasMore) {
									listView.setVisibility(View.GONE);
									noDataLayout.setVisibility(View.VISIBLE);
								} else {
									listView.setVisibility(View.VISIBLE);
								}
								// An empty page ends paging, so the scroll listener stops
								// requesting more.
								hasMore = false;
							}
							// Rebuilds the adapter even if only a different tab's list changed, so
							// the visible list always matches currentType.
							updateAdapter();
						}
						break;
					case REQUEST_FAIL:
						// On a failed request, the no-data layout with its retry link is shown
						// only when the lists were not being paged.
						if (!hasMore) {
							listView.setVisibility(View.GONE);
							noDataLayout.setVisibility(View.VISIBLE);
						}
						break;
				}
			}
		};
	 
	/**
	 * 更新适配器
	 */
	final void updateAdapter() {
		// Builds a new adapter over the list chosen by currentType. Any other value keeps the
		// previous adapter and sets it again.
		if ("1".equals(currentType)) {
			adapter = new NewsQureyAdpter(this, articleList);
		}else if ("2".equals(currentType)) {
			adapter = new NewsQureyAdpter(this, eventList);
		}else if("3".equals(currentType)){
			adapter = new NewsQureyAdpter(this, venueList);
		}
		listView.setAdapter(adapter);
	}
		

	
	/**
	 * 初始化控件
	 * @see com.zalnetec.coupe.company.app.BaseActivity#initTitleViews()
	 */
	@Override
	protected void initTitleViews() {
		super.initTitleViews();
		titleCenter.setText("收藏");
		titleLeft.setBackgroundResource(R.drawable.right_back);
		wenzhangRadio=(RadioButton)findViewById(R.id.rbt_collect_wenzhang);
		huodongRadio=(RadioButton)findViewById(R.id.rbt_collect_huodong);
		changguanRadio=(RadioButton)findViewById(R.id.rbt_collect_changguan);
		
		listView = (PullToRefreshListView) findViewById(R.id.lv_main_news_show);
		moreLayout = (LinearLayout) findViewById(R.id.ll_more);
		clickText = (TextView) findViewById(R.id.txt_show_click);
		// setFlags replaces the whole paint flag set with the underline flag alone.
		clickText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 设置下划线
		noDataLayout = (LinearLayout) findViewById(R.id.ll_show_no_data);
		// The retry link reuses the pull-to-refresh path, which restarts from page 1.
		clickText.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collect_activity);
		initTitleViews();
		// Must follow initTitleViews, because initLists uses listView and starts the request.
		initLists();
        
        titleLeft.setOnClickListener(this);
        // Listeners are attached after the first load starts, so a tab change may occur while that
        // request is in flight.
        wenzhangRadio.setOnCheckedChangeListener(this);
        huodongRadio.setOnCheckedChangeListener(this);
        changguanRadio.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.rbt_collect_wenzhang:
				currentType="1";
				// Switching tabs only rebinds data that is already loaded; no request is made.
				updateAdapter();
				//文章
				if (articleList.size()<1) {
					toastUtils.showToast("您没有收藏文章信息");
				}
				break;
				
			case R.id.rbt_collect_huodong:
				//活动
				currentType="2";
				updateAdapter();
				if (eventList.size()<1) {
					toastUtils.showToast("您没有收藏活动信息");
				}
				break;
				
			case R.id.rbt_collect_changguan:
				//场馆
				currentType="3";
				updateAdapter();
				if (venueList.size()<1) {
					toastUtils.showToast("您没有收藏场馆信息");
				}
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_title_left:
			//返回
			finish();
			break;
		case R.id.txt_show_click:
			//重新加载
			refreshListener.onRefresh();
			break;

		}
	}
}
