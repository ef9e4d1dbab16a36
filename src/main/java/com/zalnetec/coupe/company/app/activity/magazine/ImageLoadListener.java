/*
 * Ties the Universal Image Loader events for one full-size image to the fragment's progressBar:
 * the bar is shown when loading starts and hidden when loading fails or completes.
 */
package com.zalnetec.coupe.company.app.activity.magazine;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 大图加载过程：加载中显示进度条，加载完成或失败后隐藏
 */
public class ImageLoadListener extends SimpleImageLoadingListener {

	private final ImageDetailFragment fragment;

	public ImageLoadListener(ImageDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		fragment.progressBar.setVisibility(View.VISIBLE);
	}

	/**
	 * Hidden on failure too; otherwise the bar would keep spinning over an image that will not
	 * arrive.
	 */
	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		fragment.progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		fragment.progressBar.setVisibility(View.GONE);
	}
}
