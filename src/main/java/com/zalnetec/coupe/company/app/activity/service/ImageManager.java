/*
 * Shows local image files in ImageViews through the process-wide Universal Image Loader, bounded
 * to a caller-given size. from returns one shared instance. displayImage builds the display
 * options and starts the load for one view.
 */
package com.zalnetec.coupe.company.app.activity.service;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * 本地图片加载（相册）：把手机里的图片文件按给定大小解码后显示到ImageView，加载中和失败时显示占位图。
 * 解码、缓存和列表复用由Universal Image Loader（MyApplication里已初始化）完成。
 */
public class ImageManager {

    private static ImageManager instance;

    /**
     * The instance is created lazily on the first call and reused after that.
     */
    public static ImageManager from(Context context) {
        if (instance == null) {
            instance = new ImageManager();
        }
        return instance;
    }

    /**
     * 显示path处的图片文件，解码到不超过width x height
     */
    public void displayImage(ImageView imageView, String path, int placeholder, int width, int height) {
        // One placeholder covers loading, empty URI and failure, and EXIF orientation is applied
        // when decoding.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholder)
                .showImageForEmptyUri(placeholder)
                .showImageOnFail(placeholder)
                .cacheInMemory(true)
                .considerExifParams(true)
                .build();
        ImageLoader.getInstance().displayImage("file://" + path, new ImageViewAware(imageView), options,
                new ImageSize(width, height), null, null);
    }
}
