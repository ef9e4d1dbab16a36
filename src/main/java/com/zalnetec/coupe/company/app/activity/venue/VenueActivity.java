/*
 * Screen that lists venues. onCreate inflates the layout, binds views, requests the area list,
 * sets up the location client and attaches click, scroll, refresh and text listeners. Venue lists
 * are POSTed with the sort order, location, area id and paging values kept in this activity's
 * fields. Keyword searches go out as GET requests, and each kind of request hands its reply to its
 * own Handler. Paging counters, areaId, searchMode and firstLoad are package-visible, so the
 * listener and handler objects built with this activity can read them, and onClick resets them
 * before starting a fresh request.
 */
package com.zalnetec.coupe.company.app.activity.venue;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.zalnetec.coupe.company.app.BaseActivity;
import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.cache.AreaCache;
import com.zalnetec.coupe.company.app.cache.VenueCache;
import com.zalnetec.coupe.company.app.adpter.VenueAdpter;
import com.zalnetec.coupe.company.app.adpter.VenueItemAdpter;
import com.zalnetec.coupe.company.app.adpter.VenueSearchApter;
import com.zalnetec.coupe.company.app.application.MyApplication;
import com.zalnetec.coupe.company.app.model.Area;
import com.zalnetec.coupe.company.app.model.VenuList;
import com.zalnetec.coupe.company.app.model.VenueSearch;
import com.zalnetec.coupe.company.app.util.DropdownPopup;
import com.zalnetec.coupe.company.view.PullToRefreshListView;
import com.zalnetec.coupe.company.view.RefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @ClassName VenueActivity
 * @Description 这个类用来展示场地
 */
@SuppressLint("HandlerLeak")
public class VenueActivity extends BaseActivity implements View.OnClickListener {
	VenueAdpter venueAdapter;
	LinearLayout moreLayout;
	ArrayList<VenueSearch> searchResults;
	/**
	 * loadAreas replaces this with a new empty list each time it runs.
	 */
	ArrayList<VenuList> venueList;
	VenueSearchApter searchAdapter;
	LinearLayout noDataLayout;

	/**
	 * Created in onCreate, so it is null until then.
	 */
	protected VenueCache venueCache;
	protected AreaCache areaCache;

	/* 文本框，edittext，按钮，全部，痛能，列表展示 */
	private TextView backText;
	private EditText keywordInput;
	private Button searchButton;
	private TextView showClickText;
	private LinearLayout allAreaLayout;
	private LinearLayout featureLayout;
	PullToRefreshListView venueListView;

	/* 展示的内容排列顺序更新时间，page默认为1 */
	ArrayList<Area> areas;
	/**
	 * Not assigned in this class; while it is null, tapping the area layout does nothing.
	 */
	View popupView = null;
	/**
	 * Sent as the order parameter of every venue-list request; this class never changes it.
	 */
	String sortOrder = "1";
	DropdownPopup popupMenu;
	/**
	 * Sent as area_id; the feature click resets it to the empty string before reloading.
	 */
	String areaId = "";
	/**
	 * Built in onCreate from the application context, and it must exist before initLocation sets
	 * options on it.
	 */
	public LocationClient locationClient = null;
	public BDLocationListener locationListener = new VenueLocationListener(this);
	String location = "";
	/**
	 * Search paging state. searchVenues sends these two only when asking for more, and the search
	 * button resets searchPage to 1.
	 */
	String lastSearchTime = "";
	int searchPage = 1;
	private View.OnKeyListener keyListener = new VenueKeyListener(this);
	private AdapterView.OnItemClickListener itemClickListener = new VenueItemClickListener(this);
	/**
	 * Venue-list paging state, sent on every loadVenues call; the feature click and the first-load
	 * retry reset it to "" and 1.
	 */
	String lastUpdateTime = "";
	int page = 1;
	protected boolean isRefreshing = false;
	/**
	 * Set true by the search button and false by the feature click.
	 */
	protected boolean searchMode = false;
	/**
	 * Starts true and is not cleared in this class; onClick uses it to choose between reloading
	 * the list and loading more search results.
	 */
	boolean firstLoad = true;

	/**
	 * 创建popwindow
	 * 
	 * @param areaList
	 * @return
	 */
	View createPopupView(List<Area> areaList) {
		VenueItemAdpter adpter = new VenueItemAdpter(this, areaList);
		// Inflated with a null parent, so the root layout params from venue_pop are ignored and
		// showPopup supplies the size.
		View contentView = LayoutInflater.from(this).inflate(R.layout.venue_pop, null);
		ListView listView = (ListView) contentView.findViewById(R.id.lv_venue_list_item);
		listView.setOnItemClickListener(itemClickListener);
		listView.setOnKeyListener(keyListener);
		listView.setAdapter(adpter);
		return contentView;
	}

	private Handler searchHandler = new SearchHandler(this);

	TextWatcher textWatcher = new VenueSearchWatcher(this);

	void searchVenues(boolean isMore) {
		// Trimmed, so "  hall " is sent as "hall", while a keyword of only spaces shows the prompt
		// and sends no request.
		String keyword = keywordInput.getText().toString().trim();
		if ("".equals(keyword)) {
			toast.show("请输入关键字");
		} else {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("keyword", keyword);
			params.put("type", "3");
			// A first search leaves out paging; a "more" request adds lastSearchTime and the
			// current searchPage.
			if (isMore) {
				params.put("last_update_time", lastSearchTime);
				params.put("page", String.valueOf(searchPage));
			}
			requestGet("http://service.example/info/search", params, searchHandler, "正在搜索中...", true);
		}
	}

	private Handler venueHandler = new VenueListHandler(this);

	/**
	 * 场地列表
	 */
	final void loadVenues(boolean withToken, boolean isMore) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("order", sortOrder);
		params.put("location", location);
		params.put("device", "2");
		// The token is added only when withToken is true and the application reports enabled;
		// every call in onClick passes false.
		if (withToken && MyApplication.getInstance().getEnabled()) {
			params.put("token", MyApplication.getInstance().getLoginInfo().getData().getToken());
		}
		// Unlike a first search, paging is always sent here, so page 1 with an empty time asks for
		// a fresh list.
		params.put("last_update_time", lastUpdateTime);
		params.put("page", String.valueOf(page));
		params.put("area_id", areaId);
		requestPost("https://service.example/info/venueList", params, venueHandler, "正在加载...", true);
	}

	/*
	 * 这段代码用来加载出展会场地的所有信息
	 */
	@SuppressLint("HandlerLeak")
	private Handler areaHandler = new AreaHandler(this);

	private void loadAreas() {
		// Both lists start empty again before the area request goes out.
		areas = new ArrayList<Area>();
		venueList = new ArrayList<VenuList>();
		requestGet("http://service.example/info/areaList", null, areaHandler, "正在加载...", false);
	}

	/**
	 * 定位
	 */
	private void initLocation() {
		// Needs locationClient to be non-null, so onCreate calls this only after constructing the
		// client.
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationMode.Hight_Accuracy);// 设置定位模式
		option.a("bd09ll");// 返回的定位结果是百度经纬度
		option.a(true);
		option.b(true);
		locationClient.setLocOption(option);
	}

	/*
	 * 这里主要用来初始化控件
	 */
	@Override
	protected void initTitleViews() {
		// Runs after setContentView, so every lookup resolves against venue_activity.
		super.initTitleViews();
		backText = (TextView) findViewById(R.id.txt_venue_left_back);
		keywordInput = (EditText) findViewById(R.id.edt_venue_value);
		searchButton = (Button) findViewById(R.id.btn_venue_searchs);
		allAreaLayout = (LinearLayout) findViewById(R.id.ll_venue_all);
		featureLayout = (LinearLayout) findViewById(R.id.ll_venue_zineng);
		venueListView = (PullToRefreshListView) findViewById(R.id.lv_venue_show);
		moreLayout = (LinearLayout) findViewById(R.id.ll_more);
	}

	protected RefreshListener refreshListener = new VenueRefreshListener(this);
	protected AbsListView.OnScrollListener scrollListener = new VenueScrollListener(this);

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.txt_venue_left_back:
			finish();
			break;
		case R.id.btn_venue_searchs:
			// searchVenues(false) leaves out paging, so resetting searchPage to 1 makes the next
			// "more" request ask for page 1.
			searchPage = 1;
			searchMode = true;
			searchVenues(false);
			break;
		case R.id.ll_venue_all:
			if (popupView != null) {
				// The popup is as wide as the area button and as tall as its content.
				popupMenu.showPopup(popupView, allAreaLayout, allAreaLayout.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			break;
		case R.id.ll_venue_zineng:
			// Leaves search mode, clears the area filter and paging, then reloads the first page
			// of all venues.
			searchMode = false;
			page = 1;
			lastUpdateTime = "";
			areaId = "";
			loadVenues(false, false);
			break;
		case R.id.txt_show_click:
			if (!firstLoad) {
				searchVenues(true);
			} else {
				page = 1;
				lastUpdateTime = "";
				loadVenues(false, false);
			}
			// The no-data layout is hidden whichever branch ran.
			noDataLayout.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before initTitleViews, whose lookups need this layout.
		setContentView(R.layout.venue_activity);
		initTitleViews();
		loadAreas();
		backText.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		allAreaLayout.setOnClickListener(this);
		featureLayout.setOnClickListener(this);
		popupMenu = new DropdownPopup();
		// The loading dialog shows the locating text while location setup starts.
		loadingDialog.show();
		loadingDialog.setLoadingText("正在定位...");
		locationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
		locationClient.b(locationListener);
		venueListView.setonRefreshListener(refreshListener);
		venueListView.setOnScrollListener(scrollListener);
		venueCache = new VenueCache();
		areaCache = new AreaCache();
		// Options are applied before the two client calls that follow.
		initLocation();
		locationClient.b();
		locationClient.c();
		keywordInput.addTextChangedListener(textWatcher);
		// Looked up last; it is only read from the retry click, which cannot fire until the
		// listener below is attached.
		noDataLayout = (LinearLayout) findViewById(R.id.ll_show_no_data);
		showClickText = (TextView) findViewById(R.id.txt_show_click);
		showClickText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		showClickText.setOnClickListener(this);
	}

}
