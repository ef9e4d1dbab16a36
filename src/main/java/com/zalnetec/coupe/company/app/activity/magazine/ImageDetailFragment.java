/*
 * Shows one full-size image that can be zoomed and tapped. newInstance puts the URL in the
 * argument bundle, onCreate reads it back, onCreateView inflates the layout and attaches the zoom
 * helper to the image view, and onActivityCreated starts the load with a listener that holds this
 * fragment. The URL and the views must both be set before the load starts, and the lifecycle order
 * of these callbacks provides that.
 */
package com.zalnetec.coupe.company.app.activity.magazine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.uk.co.senab.photoview.PhotoViewAttacher;

public class ImageDetailFragment extends Fragment {
	private String				imageUrl;

	private ImageView			imageView;

	ProgressBar					progressBar;

	PhotoViewAttacher			photoAttacher;

	/**
	 * 初始化显示大图视图
	 */
	public static ImageDetailFragment newInstance(String imageUrl) {
		final ImageDetailFragment f = new ImageDetailFragment();

		final Bundle args = new Bundle();
		// The URL goes in the arguments bundle rather than a field, so the framework keeps it when
		// it recreates the fragment; the key "url" must match the one read in onCreate.
		args.putString("url", imageUrl);
		f.setArguments(args);

		return f;
	}

	/**
	 * 生命周期 创建结束
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 加载图片并监听加载过程
		ImageLoader.getInstance().displayImage(imageUrl, imageView, new ImageLoadListener(this));
	}

	/**
	 * 生命周期创建时执行
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no arguments the URL stays null, and that null is what the later displayImage call
		// receives.
		imageUrl = getArguments() != null ? getArguments().getString("url") : null;
	}

	/**
	 * 创建视图
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
		imageView = (ImageView) v.findViewById(R.id.image);
		// The attacher wraps the image view, and taps on the photo go to a listener built with
		// this fragment.
		photoAttacher = new PhotoViewAttacher(imageView);
		photoAttacher.setOnPhotoTapListener(new PhotoTapListener(this));
		progressBar = (ProgressBar) v.findViewById(R.id.loading);
		return v;
	}

}
