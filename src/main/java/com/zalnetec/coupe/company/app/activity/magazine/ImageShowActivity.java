/*
 * Pages through images whose URLs and start index come from the launching intent, with a text line
 * naming the page out of the total. After recreation a saved position replaces the intent's index,
 * and onSaveInstanceState writes it back under the same key.
 */
package com.zalnetec.coupe.company.app.activity.magazine;

import android.os.Bundle;
import android.widget.TextView;

import com.zalnetec.coupe.company.app.BaseActivity;
import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.view.HackyViewPager;

public class ImageShowActivity extends BaseActivity {

	/**
	 * 页码指示文字
	 */
	TextView			indicatorText;
	/**
	 * 当前显示位置
	 */
	private int			currentIndex;

	HackyViewPager		viewPager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail_pager);

		currentIndex = getIntent().getIntExtra("image_index", 0);
		String[] urls = getIntent().getStringArrayExtra("image_urls");
		viewPager = (HackyViewPager) findViewById(R.id.pager);
		ImagePagerAdapter adapter = new ImagePagerAdapter(this, getSupportFragmentManager(), urls);

		viewPager.setAdapter(adapter);
		indicatorText = (TextView) findViewById(R.id.indicator);
		// 文字描述信息字符串
		CharSequence text = getString(R.string.viewpager_indicator, 1, viewPager.getAdapter().getCount());
		indicatorText.setText(text);
		// 更新下标的
		viewPager.setOnPageChangeListener(new PageChangeListener(this));
		// A position saved under "STATE_POSITION" takes priority over the intent's image_index
		// when the activity is rebuilt.
		if (savedInstanceState != null) {
			currentIndex = savedInstanceState.getInt("STATE_POSITION");
		}
		viewPager.setCurrentItem(currentIndex);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saves the pager's live position rather than currentIndex, so pages swiped to since
		// creation are kept.
		outState.putInt("STATE_POSITION", viewPager.getCurrentItem());
	}

}
