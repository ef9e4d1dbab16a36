package com.zalnetec.coupe.company.app.http.image;

import android.content.Context;
import android.widget.ImageView;

import com.zalnetec.coupe.company.app.utils.BitmapUtils;

/**
 * 网络图片显示 for the older screens: hands each picture on to utils.BitmapUtils (Universal Image
 * Loader, set up by the Application, so the context needs no keeping). util.image and
 * image.download name the same class.
 */
public class ImageDownloader {

	/**
	 * The context is not kept.
	 */
	public ImageDownloader(Context context) {
	}

	/** Loads the picture at url into imageView. */
	public void display(String url, ImageView imageView) {
		// false and 0 are passed on to BitmapUtils as given.
		BitmapUtils.displayImage(url, imageView, false, 0);
	}
}
