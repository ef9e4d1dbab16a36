/*
 * Stand-in for the obfuscated image loader's display-options builder (not served), handing on to
 * Universal Image Loader's DisplayImageOptions.Builder.
 */
package com.c.a.b;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class f_2 {

    private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

    /** The image shown while loading. */
    public f_2 a(int drawableRes) {
        builder.showImageOnLoading(drawableRes);
        return this;
    }

    /** The image shown for an empty address or a failed load. */
    public f_2 b(int drawableRes) {
        builder.showImageForEmptyUri(drawableRes).showImageOnFail(drawableRes);
        return this;
    }

    /** Keeps loaded images in memory. */
    public f_2 a(boolean cacheInMemory) {
        builder.cacheInMemory(cacheInMemory);
        return this;
    }

    /** Keeps loaded images on disk. */
    public f_2 b(boolean cacheOnDisk) {
        builder.cacheOnDisk(cacheOnDisk);
        return this;
    }

    public d_2 a() {
        return new d_2(builder.build());
    }
}
