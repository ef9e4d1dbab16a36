/*
 * Decides at start between a splash screen and a first-run guide by comparing the stored
 * WELCONE_FIRST value with the current version name. The splash shows a cached ad image if one was
 * saved, requests a fresh ad, prints the version and starts a 250 ms timer task. The guide records
 * the current version, then pages through four inflated layouts whose last page holds the enter
 * button. goToMain opens MainActivity and closes this screen, and JPush is told about each pause
 * and resume.
 */
package com.zalnetec.coupe.company.app.activity.guide;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalnetec.coupe.company.app.BaseActivity;
import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.main.MainActivity;
import com.zalnetec.coupe.company.app.adpter.GuidePagerAdapter;
import com.zalnetec.coupe.company.app.util.AppUtil;
import com.zalnetec.coupe.company.app.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * 欢迎页
 * 
 */
public class WelcomActivity extends BaseActivity {
	ImageView welcomeImage, dotImage;
	ProgressBar progressBar;
	int pageWidth;
	private ViewPager guidePager;

	private RelativeLayout guidePage1, guidePage2, guidePage3, guidePage4;
	private ImageView enterButton;

	int lastPage = 0;

	/**
	 * Cached ad image URL read in initSplash; when it is empty, nothing is displayed before the
	 * new ad request.
	 */
	String adUrl = "";

	int[] guideImages = new int[] { R.drawable.guice1, R.drawable.guice2,
			R.drawable.guice3, R.drawable.guice4 };
	private List<View> guidePages = new ArrayList<View>();

	int currentPage = 0;

	private View.OnClickListener enterClickListener = new GuideClickListener(this);

	private ViewPager.OnPageChangeListener pageChangeListener = new WelcomPageChangeListener(
			this);

	@SuppressLint("HandlerLeak")
	Handler splashHandler = new WelcomSplashHandler(this);

	@SuppressLint("HandlerLeak")
	private Handler adHandler = new AdHandler(this);

	final void moveDotTo(int page) {
		TranslateAnimation animation = new TranslateAnimation(pageWidth
				* currentPage, pageWidth * page, 0, 0);
		animation.setDuration(300);
		animation.setFillAfter(true);
		dotImage.startAnimation(animation);
	}

	private void initSplash() {
		setContentView(R.layout.welcome_activity);

		TextView versionView = (TextView) findViewById(R.id.txt_shows);
		progressBar = (ProgressBar) findViewById(R.id.prb_welcom_show);
		welcomeImage = (ImageView) findViewById(R.id.show_welcom_kepu);
		progressBar.setProgress(0);

		adUrl = PreferenceUtil.getString(getApplicationContext(),
				"welcome_img_url");
		if (!"".equals(adUrl)) {
			ImageLoader.getInstance().displayImage(adUrl, welcomeImage);
		}
		loadAd();

		// e.g. version name 2.1 becomes "2.1 for android".
		versionView.setText(AppUtil.getVersionName(this));
		versionView.append(" for android");
		startCountdown();
	}

	private void initGuide() {
		// The version is stored as soon as the guide opens, so leaving mid-guide still leads to
		// the splash on the next launch of this version.
		setContentView(R.layout.welcome_one_activity);

		// 设置已显示
		AppUtil.saveValue(this, "WELCONE_FIRST", AppUtil.getVersionName(this));

		guidePage1 = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.guice1_layout, null);
		guidePage2 = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.guice2_layout, null);
		guidePage3 = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.guice3_layout, null);
		guidePage4 = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.guice4_layout, null);
		// Only the fourth page has the enter button; its listener receives this activity.
		enterButton = (ImageView) guidePage4.findViewById(R.id.guice_show);
		enterButton.setOnClickListener(enterClickListener);

		guidePages.add(guidePage1);
		guidePages.add(guidePage2);
		guidePages.add(guidePage3);
		guidePages.add(guidePage4);

		dotImage = (ImageView) findViewById(R.id.cur_dot);
		dotImage.getViewTreeObserver().addOnPreDrawListener(
				new WelcomDotPreDrawListener(this));

		GuidePagerAdapter adapter = new GuidePagerAdapter(guidePages);
		guidePager = (ViewPager) findViewById(R.id.showwelom_page);
		guidePager.setAdapter(adapter);

		guidePager.setOnPageChangeListener(pageChangeListener);
	}

	private void loadAd() {
		requestGet("http://server.example/info/ad", null, adHandler,
				"", false);
	}

	private void startCountdown() {
		// Runs at once and then every 250 ms on the Timer thread, so the task must post any view
		// changes to the UI thread.
		new Timer().schedule(new CountdownTimerTask(this), 0, 250);
	}

	/**
	 * Finishing after starting MainActivity removes the welcome screen from the back stack.
	 */
	final void goToMain() {
		startActivity(new Intent(this, MainActivity.class));
		this.finish();
	}

	@Override
	protected void initTitleViews() {
		super.initTitleViews();

		String welcomeFlag = AppUtil.getValue(this, "WELCONE_FIRST");
		// Splash only when a value was saved and it equals the current version; e.g. saved 1.0
		// with installed 1.1, or nothing saved, shows the guide.
		if (!"".equals(welcomeFlag)
				&& AppUtil.getVersionName(this).equals(welcomeFlag)) {
			initSplash();
		} else {
			initGuide();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Here initTitleViews selects and builds the screen; it runs after super.onCreate so the
		// base setup is done first.
		initTitleViews();
	}

	@Override
	protected void onPause() {
		JPushInterface.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		JPushInterface.onResume(this);
		super.onResume();
	}
}
