package com.zalnetec.coupe.company.app.util.image;

import android.content.Context;

/**
 * The news image adapter's name for http.image.ImageDownloader.
 */
public class ImageDownloader extends com.zalnetec.coupe.company.app.http.image.ImageDownloader {

	public ImageDownloader(Context context) {
		// Adds nothing, so its behaviour is that of the http.image class.
		super(context);
	}
}
