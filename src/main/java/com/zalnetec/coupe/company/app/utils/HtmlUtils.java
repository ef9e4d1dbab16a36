/*
 * Builds an Html.ImageGetter that turns each image source in HTML text into a drawable from the
 * app's mipmap resources, scaled by the screen's width-to-height ratio. Each call replaces the
 * stored static getter and returns the new one.
 */
package com.zalnetec.coupe.company.app.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;

/**
 * html加载imageview
 */
public class HtmlUtils {

    private static Html.ImageGetter imageGetter;

    public static Html.ImageGetter getImageGetter(final Context context){

        imageGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {

                Drawable drawable = null;
                // getIdentifier returns 0 when no mipmap of that name exists, so the getter then
                // returns null for that source.
                int rId = context.getResources().getIdentifier(source,"mipmap",context.getPackageName());
                if(rId > 0){
                    drawable = context.getResources().getDrawable(rId);
                    // Both intrinsic sizes are multiplied by width/height; on a 1080x1920 screen
                    // the factor is 0.5625, so a 64x64 image is bounded to 36x36.
                    int height = DeviceUtils.getWindowHeight(context);
                    int width = DeviceUtils.getWindowWidth(context);
                    //缩放比率
                    float zoomSize = (float)width/height;
                    //设置显示的尺寸
                    drawable.setBounds(0,0,(int)(drawable.getIntrinsicWidth() * zoomSize),(int)(drawable.getIntrinsicHeight() * zoomSize));
                }

                return drawable;

            }
        };

        return imageGetter;
    }
}
