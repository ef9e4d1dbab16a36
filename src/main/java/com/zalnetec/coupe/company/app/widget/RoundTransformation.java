/*
 * Picasso transformation that clips a loaded bitmap to a circle-like or rounded-rectangle shape.
 * transform draws an opaque rounded rectangle as a mask on a new bitmap of the same size, then
 * draws the source with SRC_IN so that only the pixels inside the mask remain. key returns a
 * different string for each shape, so Picasso caches each shape's result separately.
 */
package com.zalnetec.coupe.company.app.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.squareup.picasso.Transformation;

public class RoundTransformation implements Transformation {

    public enum ImageShape{
        // 圆形
        Round,

        // 圆角
        RoundRect;
    }

    private ImageShape shape;

    /**
     * A null shape falls back to Round.
     */
    public RoundTransformation(ImageShape shape) {
        this.shape = shape;
        if (shape == null)
            this.shape = ImageShape.Round;
    }

    public ImageShape getImageShape() {
        return shape;
    }

    @Override
    public Bitmap transform(Bitmap bitmap) {
        int color = 0xff424242;
        // A null input is returned unchanged; if an exception is thrown, the original bitmap is
        // returned.
        if (bitmap != null) {
            try {
                Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                if(output != null) {
                    Canvas canvas = new Canvas(output);
                    final Rect rect = new Rect(0, 0, output.getWidth(), output.getHeight());
                    final RectF rectF = new RectF(rect);
                    float roundPx = 0.0f;
                    switch (shape){
                        case Round:
                            // roundPx is about output.width()/2
                            roundPx = 0.5f;
                            break;
                        case RoundRect:
                            roundPx = 0.1f;
                            break;
                    }
                    // The radius is a fraction of the width: a 200px-wide bitmap gets 100px for
                    // Round (a circle when square, a pill shape when not) and 20px for RoundRect.
                    roundPx *= output.getWidth();
                    paint.setAntiAlias(true);
                    canvas.drawARGB(0, 0, 0, 0);
                    paint.setColor(color);
                    canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

                    // SRC_IN keeps source pixels only where the rounded mask was drawn, so the
                    // corners stay transparent.
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                    canvas.drawBitmap(bitmap, rect, rect, paint);

                    // The input is recycled once it is replaced, as Picasso expects when a
                    // transformation returns a different bitmap.
                    bitmap.recycle();
                    bitmap = output;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return bitmap;
    }

    @Override
    public String key() {
        StringBuilder builder = new StringBuilder();
        builder.append("RoundTransformation() + ");
        switch (shape){
            case Round:
                builder.append("Round");
                break;
            case RoundRect:
                builder.append("RoundRect");
                break;
        }
        return builder.toString();
    }
}
