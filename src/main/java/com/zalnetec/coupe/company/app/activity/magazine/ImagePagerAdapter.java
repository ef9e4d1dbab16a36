/*
 * Pager adapter with one page per URL. Each page is a new ImageDetailFragment built from that URL,
 * and the page count is the array length.
 */
package com.zalnetec.coupe.company.app.activity.magazine;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * 大图翻页：每个地址一页，由ImageDetailFragment显示
 */
public class ImagePagerAdapter extends FragmentStatePagerAdapter {

	/**
	 * Both the page count and the position index come from this array, so position 0 shows
	 * urls[0].
	 */
	private final String[] urls;

	public ImagePagerAdapter(ImageShowActivity activity, FragmentManager fm, String[] urls) {
		super(fm);
		this.urls = urls;
	}

	@Override
	public int getCount() {
		return urls.length;
	}

	@Override
	public Fragment getItem(int position) {
		return ImageDetailFragment.newInstance(urls[position]);
	}
}
