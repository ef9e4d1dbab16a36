/*
 * Stand-in for the obfuscated image loader's configuration (not served), wrapping Universal Image
 * Loader's ImageLoaderConfiguration.
 */
package com.c.a.b;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class h {

    final ImageLoaderConfiguration configuration;

    h(ImageLoaderConfiguration configuration) {
        this.configuration = configuration;
    }
}
