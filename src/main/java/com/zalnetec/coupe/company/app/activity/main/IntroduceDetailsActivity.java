/*
 * Shows one content item (article, activity, venue, magazine, venue search result or e-ticket,
 * chosen by the "type_event" extra) in a WebView and lets the user praise, collect, comment on and
 * share it. onCreate finds the views in initTitleViews, then initComponents calls loadContent,
 * which reads the item from the intent, fixes itemId, title and the share and load URLs, and loads
 * the page. Server replies come back through three Handlers: commentHandler fills the comment
 * count, userMotionHandler restores the praise and collect icons, and actionHandler applies the
 * result of a praise or collect click. Page JavaScript calls back through jsBridge, which can
 * replace itemId and reload both states. The click code and the handlers share isPraised,
 * isCollected and isCollectAction.
 */
package com.zalnetec.coupe.company.app.activity.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnetec.coupe.company.app.BaseActivity;
import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.login.LoginForMainActivity;
import com.zalnetec.coupe.company.app.activity.magazine.ImageShowActivity;
import com.zalnetec.coupe.company.app.activity.search.SearchDetailsActivity;
import com.zalnetec.coupe.company.app.adpter.SharePopAdpter;
import com.zalnetec.coupe.company.app.application.MyApplication;
import com.zalnetec.coupe.company.app.model.Activitys;
import com.zalnetec.coupe.company.app.model.ArticleInfo;
import com.zalnetec.coupe.company.app.model.BaseInfo;
import com.zalnetec.coupe.company.app.model.CommentInfo;
import com.zalnetec.coupe.company.app.model.CommentInfo.CommentData;
import com.zalnetec.coupe.company.app.model.CommentInfo.CommentData.Comment;
import com.zalnetec.coupe.company.app.model.Etickets;
import com.zalnetec.coupe.company.app.model.Magazine;
import com.zalnetec.coupe.company.app.model.UserMotionForInfo;
import com.zalnetec.coupe.company.app.model.UserMotionForInfo.UserMotionForInfoData;
import com.zalnetec.coupe.company.app.model.VenuList;
import com.zalnetec.coupe.company.app.model.VenueSearch;
import com.zalnetec.coupe.company.app.util.GJsonUtil;
import com.zalnetec.coupe.company.app.util.DropdownPopup;
import com.zalnetec.coupe.company.app.util.ToastUtils;
import com.zalnetec.coupe.company.app.util.share.ShareHelper;
import com.zalnetec.coupe.company.view.LoadingDialog;
import com.sina.weibo.sdk.api.a.q;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 功能：活动介绍详情页面
 */
@SuppressLint({ "HandlerLeak", "NewApi" })
public class IntroduceDetailsActivity extends BaseActivity implements OnClickListener {
	ImageView praiseIcon;// 点赞
	private ImageView commentIcon;// 评论图标
	private ImageView lookCommentIcon;// 查看评论图标
	ImageView collectIcon;// 收藏图标
	private ImageView shareIcon;
	TextView commentCountView;
	private GridView sharePopGrid;
	private WebView webView;// 文章
	private Button shareCloseButton;

	ShareHelper shareHelper;
	DropdownPopup sharePopupHelper;// 分享弹出菜单
	private com.sina.weibo.sdk.api.a.i weiboApi  = null;
	WeiboShareHelper weiboShareHelper = null;
	private ArticleInfo articleInfo = null;// 文章主页面接收：json中的信息

	private Activitys activitys = null;// 活动：json中的信息
	private VenuList venuList = null;// 场馆：json中的信息
	private Magazine magazine = null;// 杂志json中的信息
	private Etickets etickets = null;// 门票json中的信息
	private VenueSearch venueSearch = null;// 场馆：json中的信息

	// Tells actionHandler which request a successful reply belongs to: false means praise and
	// updates the praise icon, true means collect and toggles the collect icon.
	boolean isCollectAction = false;// 是否点击了收藏
	// Link handed to the share targets; when logged in it gets the "?isShare=1" suffix and never
	// carries the token.
	String shareUrl = "";
	String title = "0";// 分享标题
	private String type = "";// type 1：文章，2：活动，3：场馆，4：杂志，5：场馆搜索，6：门票
	String itemId = "";// 文章ID
	String isPraised = "0";// 是否点赞：1：已点赞,0:未点赞
	String isCollected = "0";// 是否收藏;1：已收藏,0:未收藏
	// URL actually loaded in the WebView and reloaded after a comment is posted; it is shareUrl
	// plus "?token=" and the login token when logged in, otherwise shareUrl unchanged.
	private String tokenUrl = "";//带token的值
	/**
	 * 评论
	 */
	@SuppressLint("HandlerLeak")
	private Handler commentHandler = new Handler() {
		// Dismisses the loading dialog, then parses the reply as CommentInfo. The count text
		// changes only when the body is non-empty, the data and comment list exist and the code is
		// "1"; other replies are dropped silently, and a failed request shows the network error
		// toast.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			if (msg.what == REQUEST_SUCC) {
				String text = msg.obj.toString();
				if (!"".equals(text)) {
					CommentInfo commentInfo = GJsonUtil.fromJson(text,
							CommentInfo.class);
					if (commentInfo != null) {
						CommentData commentData = commentInfo.getData();
						if (commentData != null) {
							ArrayList<Comment> comments = commentData
									.getComment();
							if (comments != null) {
								if ("1".equals(commentInfo.getCode())) {
									commentCountView.setText(commentData
											.getCount());
								}
							}
						}
					}
				}
			} else {
				toast.show(getString(R.string.network_error));
			}
		}
	};

	/**
	 * javascript webview回调接口
	 */
	final public Object jsBridge = new Object() {
		@JavascriptInterface
		public void getuserMotionForId(final String id) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					// The page may switch to another item; replacing itemId means the following
					// praise, collect and comment requests use the new id.
					itemId = id;
					loadUserMotion();
					loadCommentCount();
				}
			});
		}
		@JavascriptInterface
		public void searchTag(final String searchtext) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(IntroduceDetailsActivity.this, SearchDetailsActivity.class);
					intent.putExtra("keyword", searchtext);
					startActivity(intent);
				}
			});
		}

		@JavascriptInterface
		public void getTypeId(final String id) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(IntroduceDetailsActivity.this,
							InfoDetailsActivity.class);
					intent.putExtra("category_id", id);
					startActivity(intent);
				}
			});
		}

		@JavascriptInterface
		public void getWebViewImgs(final String[] imgs, final int index) {
			mainHandler.post(new Runnable() {

				@Override
				public void run() {
					Intent intent = new Intent(IntroduceDetailsActivity.this,
							ImageShowActivity.class);
					Log.e("index", index + "");
					intent.putExtra("image_urls", imgs);
					// The page counts images from 1 while ImageShowActivity is given a 0-based
					// position, e.g. index 3 opens image 2.
					intent.putExtra("image_index", index - 1);
					startActivity(intent);
				}
			});
		}
	};

	// Created while the activity is constructed on the UI thread, so runnables posted here run on
	// that thread.
	Handler mainHandler = new Handler();
	
	private OnKeyListener popKeyListener = new OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Any key closes the popup; returning false lets the key event continue to other
			// handlers.
			sharePopupHelper.dismiss();
			return false;
		}
	};
	private OnItemClickListener popItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View itemView, int position,
				long rowId) {
			// The target is chosen by the label text of the tapped cell: "微博" goes to the Weibo
			// helper, "微信朋友圈" to WeChat with false, and any other label to WeChat with true.
			String itemText = ((TextView) itemView
					.findViewById(R.id.txt_share_pop_show)).getText().toString()
					.trim();
			StringBuilder shareUrlBuilder = new StringBuilder();
			shareUrlBuilder.append(shareUrl);
			if ("微博".equals(itemText)) {
				weiboShareHelper.share(title,shareUrlBuilder.toString());
			} else if ("微信朋友圈".equals(itemText)) {
				shareHelper.shareToWeChat(false, title, shareUrlBuilder);
			} else {
				shareHelper.shareToWeChat(true, title, shareUrlBuilder);
			}
			sharePopupHelper.dismiss();
		}
	};

	// 页面加载时显示加载框
	WebViewClient webViewClient = new WebViewClient() {
		@Override
		public void onPageFinished(WebView view, final String url) {
			loadingDialog.dismiss();
		}

		public void onPageStarted(WebView view, final String url,
				Bitmap favicon) {
			loadingDialog.show();
			loadingDialog.setLoadingText("正在加载...");
		}

		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Any certificate error cancels the load, so the page does not appear.
			handler.cancel();
		}
	};

	/**
	 * 执行信息
	 */
	private Handler actionHandler = new Handler() {
		// A success code "1" either marks the item praised or flips the collect state, depending
		// on isCollectAction; a non-"1" code shows the server message, and a failed request shows
		// the network error.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			if (msg.what == REQUEST_SUCC) {
				String text = msg.obj.toString();
				if (!"".equals(text)) {
					BaseInfo baseInfo = GJsonUtil.fromJson(text, BaseInfo.class);
					if (baseInfo != null) {
						if ("1".equals(baseInfo.getCode())) {
							if (!isCollectAction) {
								praiseIcon
										.setImageResource(R.drawable.intorduce_details_zan1);
								toast.show("点赞成功");
								isPraised = "1";
							} else {
								// The new state is the opposite of the one held before the
								// request, e.g. isCollected "0" becomes "1" with the filled icon
								// and "收藏成功".
								if ("0".equals(isCollected)) {
									collectIcon
											.setImageResource(R.drawable.intorduce_details_shoucang1);
									toast.show("收藏成功");
									isCollected = "1";
								} else {
									collectIcon
											.setImageResource(R.drawable.intorduce_details_shoucang0);
									toast.show("取消收藏");
									isCollected = "0";
								}
							}
						} else {
							toast.show(baseInfo.getMsg());
						}
					}
				}
			} else {
				toast.show(getString(R.string.network_error));
			}
		}
	};

	/**
	 * 用户活动信息
	 */
	private Handler userMotionHandler = new Handler() {
		// Only switches the praise and collect state to "1"; an item reported as not praised or
		// not collected leaves the current icons and flags as they are.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == REQUEST_SUCC) {
				if (!"".equals(msg.obj.toString())) {
					UserMotionForInfo userMotionForInfo = GJsonUtil.fromJson(
							msg.obj.toString(), UserMotionForInfo.class);
					if (userMotionForInfo != null) {
						UserMotionForInfoData motionForInfoData = userMotionForInfo
								.getData();
						if (motionForInfoData != null) {
							if ("1".equals(userMotionForInfo.getCode())) {
								if ("1".equals(motionForInfoData
										.getIs_collect())) {
									collectIcon
											.setImageResource(R.drawable.intorduce_details_shoucang1);
									isCollected = "1";
								}
								if ("1".equals(motionForInfoData
										.getIs_praise())) {
									praiseIcon
											.setImageResource(R.drawable.intorduce_details_zan1);
									isPraised = "1";
								}
							} else {
								toast.show(userMotionForInfo.getMsg());
							}
						}
					}
				}
			} else {
				toast.show(getString(R.string.network_error));
			}
		};
	};

	/**
	 * 初始化
	 */
	private void initComponents(Bundle savedInstanceState) {
		// Must run after initTitleViews, because webView is looked up there and would still be
		// null here otherwise.
		shareHelper = new ShareHelper(this);
		sharePopupHelper = new DropdownPopup(3);
		loadingDialog = new LoadingDialog(this, R.style.style_dialog);
		loadingDialog.setCanceledOnTouchOutside(false);
		webView.setWebViewClient(webViewClient);
		weiboApi = q.a(this, "YOUR_WEIBO_APP_KEY");//导入appkey
		// weiboShareHelper is kept so onNewIntent can pass it the intents that return from Weibo.
		weiboShareHelper = new WeiboShareHelper(this,weiboApi,savedInstanceState);
		// Runs last so the page loads with webViewClient already installed and the loading dialog
		// already created.
		loadContent();
	}

	/**
	 * 执行点赞、收藏请求
	 */
	private void postAction(String url, String type) {
		// Reads the login token without checks, so callers reach this only after onClick has
		// confirmed the user is logged in; the reply goes to actionHandler.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", MyApplication.getInstance().getLoginInfo().getData()
				.getToken());
		params.put("type", type);// 1：点赞或收藏，2：取消收藏
		params.put("id", itemId);
		requestGet(url, params, actionHandler, "", false);
	}

	/**
	 * 如果type为E卡券，就去除不需要的控件
	 */
	private void hideUnusedViews() {
		// Type "6" is the e-ticket case; praise, comment, collect and the comment count are hidden
		// for it.
		if (type.equals("6")) {
			praiseIcon.setVisibility(View.GONE);
			commentIcon.setVisibility(View.GONE);
			lookCommentIcon.setVisibility(View.GONE);
			collectIcon.setVisibility(View.GONE);
			commentCountView.setVisibility(View.GONE);
			findViewById(R.id.fl_showsss).setVisibility(View.GONE);
		}
	}

	// Sends no token, so the count loads for logged-out users too; called from onCreate, jsBridge
	// and after a comment is posted.
	final void loadCommentCount() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", type);
		params.put("id", itemId);
		requestGet("http://api.example/info/commentList", params, commentHandler,
				"正在加载...", false);
	}

	// 加载内容
	private void loadContent() {
		// Every type stores its object under the "ArticleInfo" extra, cast to the class matching
		// the type. Type "6" takes its title from the ticket name; a type outside 1 to 6 leaves
		// shareUrl, itemId and title at their defaults.
		type = getIntent().getStringExtra("type_event");// type 1:文章
														// 2:活动
		if ("1".equals(type)) {
			articleInfo = (ArticleInfo) getIntent().getSerializableExtra(
					"ArticleInfo");
			shareUrl = articleInfo.getLink_url();
			title = articleInfo.getTitle();
			itemId = articleInfo.getId();
		} else if ("2".equals(type)) {
			activitys = (Activitys) getIntent().getSerializableExtra(
					"ArticleInfo");
			shareUrl = activitys.getLink_url();
			title = activitys.getTitle();
			itemId = activitys.getId();
		} else if ("3".equals(type)) {
			venuList = (VenuList) getIntent().getSerializableExtra("ArticleInfo");
			shareUrl = venuList.getLink_url();
			itemId = venuList.getId();
			title = venuList.getTitle();
		} else if ("4".equals(type)) {
			magazine = (Magazine) getIntent().getSerializableExtra("ArticleInfo");
			shareUrl = magazine.getLink_url();
			itemId = magazine.getId();
			title = magazine.getTitle();
		} else if ("5".equals(type)) {
			venueSearch = (VenueSearch) getIntent().getSerializableExtra("ArticleInfo");
			shareUrl = venueSearch.getLink_url();
			itemId = venueSearch.getId();
			title = venueSearch.getTitle();
		}
		else if("6".equals(type))
		{
			etickets = (Etickets) getIntent().getSerializableExtra("ArticleInfo");
			shareUrl = etickets.getLink_url();
			itemId = etickets.getId();
			title = etickets.getTicket_name();
		}
		//记录webview接口的token
		if(MyApplication.getInstance().getEnabled())
		{
			final String token = MyApplication.getInstance().getLoginInfo().getData().getToken();
			// Example: shareUrl P with token T gives tokenUrl "P?token=T", and the block below
			// turns shareUrl into "P?isShare=1".
			tokenUrl = shareUrl+"?token="+token;
		}else {
			tokenUrl = shareUrl;
		}
		//记录分享的标记（分享出去的链接不带token）
		if (MyApplication.getInstance().getEnabled()) {
			shareUrl += "?isShare=1";
		}


		//刷新webview
		webView.loadUrl(tokenUrl);
		//处理不需要的控件
		hideUnusedViews();
	}

	// 创建分享出来的视图
	private View createSharePopView() {
		SharePopAdpter shareAdapter = new SharePopAdpter(this);
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		View shareShowView = layoutInflater.inflate(
				R.layout.share_pop_list_item, null);
		shareCloseButton = (Button) shareShowView
				.findViewById(R.id.btn_share_close);
		sharePopGrid = (GridView) shareShowView
				.findViewById(R.id.gv_share_pop_list_item);
		sharePopGrid.setOnItemClickListener(popItemClickListener);// 设置每一项的点击
		sharePopGrid.setOnKeyListener(popKeyListener);
		shareCloseButton.setOnClickListener(this);// 收回父视图
		sharePopGrid.setAdapter(shareAdapter);
		return shareShowView;
	}

	// Skipped when not logged in, since the request needs the token; called from onResume and from
	// jsBridge.
	@SuppressLint("HandlerLeak")
	final void loadUserMotion() {
		if (MyApplication.getInstance().getEnabled()) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("id", itemId);
			params.put("token", MyApplication.getInstance().getLoginInfo()
					.getData().getToken());
			requestGet("https://api.example/info/userMotionForInfo", params,
					userMotionHandler, "", false);
		}
	}

	/**
	 * 重写父类initTitleViews()函数初始化组件
	 */
	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void initTitleViews() {
		// Called from onCreate before initComponents, which relies on webView, the icons and
		// commentCountView found here.
		super.initTitleViews();
		titleImage.setVisibility(View.VISIBLE);
		titleLeft.setBackgroundResource(R.drawable.right_back);
		praiseIcon = (ImageView) this
				.findViewById(R.id.img_intorduce_details_zandetails);
		commentIcon = (ImageView) this
				.findViewById(R.id.img_intorduce_details_pinglun);
		lookCommentIcon = (ImageView) this
				.findViewById(R.id.img_intorduce_details_look_pinglun);
		collectIcon = (ImageView) this
				.findViewById(R.id.img_intorduce_details_shoucang);
		shareIcon = (ImageView) this
				.findViewById(R.id.img_intorduce_details_event_share);
		webView = (WebView) this.findViewById(R.id.wbv_introduce_show);
		webView.getSettings().setJavaScriptEnabled(true);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(true);
		settings.setDisplayZoomControls(false);
		settings.setSupportZoom(true);
		settings.setDomStorageEnabled(true);
		settings.setDatabaseEnabled(true);
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		// 处理javascript中的alert
		webView.setWebChromeClient(new WebChromeClient());
		// Replaced by webViewClient later in initComponents.
		webView.setWebViewClient(new WebViewClient());
		commentCountView = (TextView) findViewById(R.id.txt_show_ss);
		// Exposes jsBridge to page scripts as the global object androidsearch.
		webView.addJavascriptInterface(jsBridge, "androidsearch");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 291 is the request code used when opening CommentActivity; only a reply with result code
		// 291 as well refreshes the count and reloads the tokenized page.
		if (requestCode == 291
				&& resultCode == 291) {
			loadCommentCount();
			webView.loadUrl(tokenUrl);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		// Built on every click but used only as the target of the login prompt shown to logged-out
		// users.
		Intent intent = new Intent(this, LoginForMainActivity.class);
		switch (v.getId()) {
		case R.id.btn_share_close:
			sharePopupHelper.dismiss();// 关闭分享弹窗
			break;
		case R.id.img_intorduce_details_zandetails:// 点赞动作
			if (MyApplication.getInstance().getEnabled()) {
				// An item already praised gets a local message and no request; praise cannot be
				// withdrawn from this screen.
				if ("1".equals(isPraised)) {
					toast.show("您已经赞过了");
				} else {
					postAction("https://api.example/user/praise", "1");// 网络请求
					isCollectAction = false;
				}
			} else {
				ToastUtils.show(this, "请先登录!", intent, false);
			}
			break;
		case R.id.img_intorduce_details_pinglun:// 评论动作
			if (MyApplication.getInstance().getEnabled()) {
				Intent commentIntent = new Intent(this, CommentActivity.class);
				commentIntent.putExtra("id", itemId);
				commentIntent.putExtra("type", type);
				startActivityForResult(commentIntent,
						291);
			} else {
				ToastUtils.show(this, "请先登录!", intent, false);
			}
			break;
		case R.id.img_intorduce_details_look_pinglun:// 查看评论动作
			Intent commentDetailsIntent = new Intent(this,
					CommentDetailsActivity.class);
			commentDetailsIntent.putExtra("id", itemId);
			commentDetailsIntent.putExtra("type", type);
			startActivity(commentDetailsIntent);
			break;
		case R.id.img_intorduce_details_shoucang:// 收藏动作
			if (MyApplication.getInstance().getEnabled()) {
				isCollectAction = true;// 是收藏
				// Sends "2" to cancel an existing collect and "1" to add one; actionHandler flips
				// isCollected when the server answers with code "1".
				if ("1".equals(isCollected)) {
					postAction("https://api.example/user/collect", "2");// 网络请求
				} else {
					postAction("https://api.example/user/collect", "1");// 网络请求
				}
			} else {
				ToastUtils.show(this, "请先登录!", intent, false);
			}
			break;
		case R.id.img_intorduce_details_event_share://事件分享
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int densityDpi = dm.densityDpi;
			// Integer division truncates the density factor: 480 dpi gives 3 * 180 = 540 px, but
			// 240 dpi gives 1 * 180 = 180 px, since 240 / 160 is 1.
			int height = (densityDpi / DisplayMetrics.DENSITY_DEFAULT) * 180;
			// The popup content is inflated anew on each open, which also rebinds the grid and
			// close-button listeners.
			sharePopupHelper.show(createSharePopView(), shareIcon, ViewGroup.LayoutParams.MATCH_PARENT, height);
			break;
			case R.id.txt_title_left:
				finish();
				break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.introduce_details_activity);
		// initTitleViews must precede initComponents, and both must run before the listeners below
		// are set on the views they find.
		initTitleViews();
		initComponents(savedInstanceState);
		//添加按钮的点击事件
		titleLeft.setOnClickListener(this);
		praiseIcon.setOnClickListener(this);
		commentIcon.setOnClickListener(this);
		lookCommentIcon.setOnClickListener(this);
		collectIcon.setOnClickListener(this);
		shareIcon.setOnClickListener(this);

		//刷新界面
		loadCommentCount();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//防止资源泄露,释放webview资源
		webView.removeAllViews();
		webView.destroy();
		webView = null;
	}
	@Override  
    protected void onNewIntent(Intent intent) {  
        super.onNewIntent(intent);  
        // 微博 Client 和手机微博中转时对新 Intent 的处理  
        weiboApi.a(intent, weiboShareHelper);
    }  
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, including after the login screen, so the icons match
		// the server state for the current itemId.
		loadUserMotion();// 获取收藏、点赞状态
	}
}
