/*
 * Stand-in for the obfuscated image loader's configuration builder (not served), handing on to
 * Universal Image Loader's ImageLoaderConfiguration.Builder.
 */
package com.c.a.b;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class j {

    private final ImageLoaderConfiguration.Builder builder;

    public j(Context context) {
        builder = new ImageLoaderConfiguration.Builder(context);
    }

    /** The display options used where a call gives none. */
    public j a(d_2 options) {
        builder.defaultDisplayImageOptions(options.options);
        return this;
    }

    /** The disk cache's size in bytes. */
    public j a(int diskCacheBytes) {
        builder.diskCacheSize(diskCacheBytes);
        return this;
    }

    /** The share of the app's memory the memory cache may take, in percent. */
    public j b(int memoryCachePercent) {
        builder.memoryCacheSizePercentage(memoryCachePercent);
        return this;
    }

    /** Keeps one size of each image in memory. */
    public j a() {
        builder.denyCacheImageMultipleSizesInMemory();
        return this;
    }

    public h b() {
        return new h(builder.build());
    }
}
