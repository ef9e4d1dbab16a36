package com.zalnetec.coupe.company.app.image.download;

import android.content.Context;

/**
 * The magazine adapters' name for http.image.ImageDownloader.
 */
public class ImageDownloader extends com.zalnetec.coupe.company.app.http.image.ImageDownloader {

	public ImageDownloader(Context context) {
		// Adds nothing; display is inherited unchanged.
		super(context);
	}
}
