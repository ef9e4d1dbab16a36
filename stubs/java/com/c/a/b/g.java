/*
 * Stand-in for the obfuscated image loader (not served). It hands every call on to Universal
 * Image Loader's ImageLoader, which the app also uses directly.
 */
package com.c.a.b;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class g {

    private static final g INSTANCE = new g();

    public static g a() {
        return INSTANCE;
    }

    /** Initialises the loader with the app's configuration. */
    public void a(h config) {
        ImageLoader.getInstance().init(config.configuration);
    }

    /** Loads the image at url into imageView. */
    public void a(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView);
    }

    /** Loads the image at url into imageView, telling listener when it starts, fails or is shown. */
    public void a(String url, ImageView imageView,
            com.nostra13.universalimageloader.core.listener.ImageLoadingListener listener) {
        ImageLoader.getInstance().displayImage(url, imageView, listener);
    }
}
