/*
 * A single tap on the photo finishes the hosting activity, which closes the image viewer; the tap
 * coordinates are ignored.
 */
package com.zalnetec.coupe.company.app.activity.magazine;

import android.view.View;

import com.zalnetec.coupe.company.app.uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 单击大图：关闭大图浏览
 */
public class PhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener {

	private final ImageDetailFragment fragment;

	public PhotoTapListener(ImageDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPhotoTap(View view, float x, float y) {
		fragment.getActivity().finish();
	}
}
