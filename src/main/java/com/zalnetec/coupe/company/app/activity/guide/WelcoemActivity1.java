/*
 * Older welcome screen: onCreate sets the welcome layout and requests an ad, and the ad and splash
 * handler objects receive this activity. Its initTitleViews builds four full-screen guide images
 * in a pager and starts a repeating timer. It also attaches a pre-draw listener to the dot and a
 * page listener to the pager, and moveDotTo slides the dot between pages.
 */
package com.zalnetec.coupe.company.app.activity.guide;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.zalnetec.coupe.company.app.BaseActivity;
import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.adpter.GuidePagerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * 欢迎页
 * 
 */
@Deprecated
public class WelcoemActivity1 extends BaseActivity {
	ImageView welcomeImage, dotImage;
	ProgressBar progressBar;
	/**
	 * Width in pixels of one dot step; it stays 0 until assigned, and while it is 0 moveDotTo
	 * leaves the dot in place.
	 */
	int pageWidth;
	private ViewPager guidePager;

	int[] guideImages = new int[] { R.drawable.guice1, R.drawable.guice2,
			R.drawable.guice3, R.drawable.guice4 };
	private List<View> guideViews = new ArrayList<View>();

	int currentPage = 0, lastPage = 0;
	Handler splashHandler = new SplashHandler(this);

	@SuppressLint("HandlerLeak")
	private Handler adHandler = new SplashAdHandler(this);

	/**
	 * Slides the dot from the currentPage offset to the target; e.g. pageWidth 30, currentPage 1,
	 * page 3 animates from 30 to 90 px over 300 ms and stays there. currentPage is not changed
	 * here.
	 */
	final void moveDotTo(int page) {
		TranslateAnimation animation = new TranslateAnimation(pageWidth
				* currentPage, pageWidth * page, 0, 0);
		animation.setDuration(300);
		animation.setFillAfter(true);
		dotImage.startAnimation(animation);
	}

	final void delayedJump(final int seconds) {
		// Seconds become milliseconds, so 3 schedules the task after 3000 ms; the Handler binds to
		// the calling thread's looper.
		new Handler().postDelayed(new CountdownTask(this), seconds * 1000);
	}

	private void initSplash() {
		setContentView(R.layout.welcome_activity);
		welcomeImage = (ImageView) findViewById(R.id.show_welcom_kepu);
		loadAd();
	}

	private void loadAd() {
		requestGet("http://server.example/info/ad", null, adHandler,
				"", false);
	}

	private void startTimer() {
		// First run after 1 s, then every 6 s, on the Timer's own background thread.
		new Timer().schedule(new SplashTimerTask(this), 1000, 6000);
	}

	@Override
	protected void initTitleViews() {
		super.initTitleViews();

		progressBar = (ProgressBar) findViewById(R.id.prb_welcom_show);
		progressBar.setProgress(0);

		startTimer();

		for (int i = 0; i < guideImages.length; i++) {
			ImageView iv = new ImageView(this);
			iv.setImageResource(guideImages[i]);
			iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			guideViews.add(iv);
		}

		dotImage = (ImageView) findViewById(R.id.cur_dot);
		dotImage.getViewTreeObserver().addOnPreDrawListener(
				new DotPreDrawListener(this));

		GuidePagerAdapter adapter = new GuidePagerAdapter(guideViews);
		guidePager = (ViewPager) findViewById(R.id.showwelom_page);
		guidePager.setAdapter(adapter);

		guidePager.setOnPageChangeListener(new GuidePageChangeListener(this));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initSplash();
	}
}
