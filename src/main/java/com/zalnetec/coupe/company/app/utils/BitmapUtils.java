package com.zalnetec.coupe.company.app.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.HashMap;
import java.util.Map;

/**
 * 图片工具：网络图片显示（Universal Image Loader，由 MyApplication 初始化）、二维码生成、本地图片按尺寸解码。
 * util.BitmapUtil hands on to it.
 */
public class BitmapUtils {

    /**
     * Loads the picture at url into imageView, as a circle when round is set. defaultImage (a
     * drawable id, 0 for none) shows while loading and when the url is empty or fails.
     */
    public static void displayImage(String url, ImageView imageView, boolean round, int defaultImage) {
        // The options are built anew on each call. Memory and disk caching let a url shown before
        // come back without another download.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultImage)
                .showImageForEmptyUri(defaultImage)
                .showImageOnFail(defaultImage)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(round ? new CircleBitmapDisplayer() : new SimpleBitmapDisplayer())
                .build();
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }

    /** A width x height QR code of content, black on white; null if it can't be encoded. */
    public static Bitmap createQRImage(String content, int width, int height) {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        // This makes ZXing encode non-Latin content such as Chinese as UTF-8 bytes rather than in
        // its default Latin-1.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException e) {
            return null;
        }
        // Pixels are stored row by row at index y * width + x. For width 200, point (3, 1) sits at
        // 203. setPixels reads them back with the same stride.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * The image file at path decoded at the largest power-of-two reduction that still covers
     * width x height; null if the file can't be decoded.
     */
    public static Bitmap decodeFile(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only outWidth and outHeight. It decodes no pixels and returns null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Halve while the next halving still covers the target. A 4000x3000 file for 1000x750
        // gives 2, then 4, since 1000 >= 1000 and 750 >= 750. It stops there because 500 < 1000,
        // leaving a 1000x750 bitmap.
        while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        // Without resetting this flag, the second decode would also return no bitmap.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /** A width x height thumbnail of the image file at path, cropped to fill; null if unreadable. */
    public static Bitmap getImageThumbnail(String path, int width, int height) {
        // A null decode gives a null thumbnail. RECYCLE_INPUT frees the decoded bitmap, so callers
        // should keep only the returned one.
        return ThumbnailUtils.extractThumbnail(decodeFile(path, width, height), width, height,
                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }
}
