/*
 * Stand-in for PhotoView's PhotoViewAttacher (not served on any registry), in the copy the app
 * keeps under its own package. Written from the app's calls.
 *
 * Makes an ImageView zoomable through the view's image matrix: the image is fitted in the view
 * (anew whenever the view gets another image or size); two fingers pinch it between 1x and 3x,
 * a double tap zooms to 2x at the tap or back to 1x, one finger moves a zoomed image (handing a
 * sideways drag on to the parent, e.g. a pager, when the image can't move further that way), and
 * a single tap on the image goes to the OnPhotoTapListener.
 */
package com.zalnetec.coupe.company.app.uk.co.senab.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

public class PhotoViewAttacher implements View.OnTouchListener, ViewTreeObserver.OnPreDrawListener {

    private static final float MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    /** Told of a single tap on the image. */
    public interface OnPhotoTapListener {

        /** x and y: where the tap fell, as fractions (0 to 1) of the shown image's width and height. */
        void onPhotoTap(View view, float x, float y);
    }

    private final ImageView imageView;
    /** Fits the image in the view. */
    private final Matrix baseMatrix = new Matrix();
    /** The user's zoom and move, on top of the fit. */
    private final Matrix zoomMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private OnPhotoTapListener photoTapListener;
    private Drawable fittedDrawable;
    private int fittedWidth;
    private int fittedHeight;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        imageView.getViewTreeObserver().addOnPreDrawListener(this);
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                RectF shown = displayRect();
                if (photoTapListener != null && shown != null && shown.contains(e.getX(), e.getY())) {
                    photoTapListener.onPhotoTap(PhotoViewAttacher.this.imageView,
                            (e.getX() - shown.left) / shown.width(), (e.getY() - shown.top) / shown.height());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Here a double tap flips between 1x and 2x at once, while the library steps
                // through its minimum, medium (1.75x) and maximum (3x) scales and animates each
                // zoom.
                zoomTo(scale() < DOUBLE_TAP_SCALE ? DOUBLE_TAP_SCALE : 1f, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scaleDetector.isInProgress()) {
                    return true;
                }
                RectF before = displayRect();
                zoomMatrix.postTranslate(-distanceX, -distanceY);
                apply();
                RectF after = displayRect();
                boolean sideways = Math.abs(distanceX) > Math.abs(distanceY);
                if (sideways && before != null && after != null
                        && Math.abs(after.left - before.left) < Math.abs(distanceX) / 2) {
                    allowParentIntercept(true);
                }
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float target = Math.max(1f, Math.min(MAX_SCALE, scale() * detector.getScaleFactor()));
                float factor = target / scale();
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                apply();
                return true;
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (imageView.getDrawable() == null) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            allowParentIntercept(false);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    /** Fits the image again when the view has got another one or another size. */
    @Override
    public boolean onPreDraw() {
        Drawable drawable = imageView.getDrawable();
        int width = viewWidth();
        int height = viewHeight();
        if (drawable != fittedDrawable || width != fittedWidth || height != fittedHeight) {
            fittedDrawable = drawable;
            fittedWidth = width;
            fittedHeight = height;
            baseMatrix.reset();
            if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
                RectF image = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                baseMatrix.setRectToRect(image, new RectF(0, 0, width, height), Matrix.ScaleToFit.CENTER);
            }
            zoomMatrix.reset();
            apply();
        }
        return true;
    }

    private void allowParentIntercept(boolean allow) {
        ViewParent parent = imageView.getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(!allow);
        }
    }

    private float scale() {
        float[] values = new float[9];
        zoomMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private void zoomTo(float target, float focusX, float focusY) {
        float factor = target / scale();
        zoomMatrix.postScale(factor, factor, focusX, focusY);
        apply();
    }

    /** Keeps the image in view (centred along a side where it is smaller than the view) and shows it. */
    private void apply() {
        RectF shown = displayRect();
        if (shown != null) {
            zoomMatrix.postTranslate(keepIn(shown.left, shown.right, viewWidth()), keepIn(shown.top, shown.bottom, viewHeight()));
        }
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(zoomMatrix);
        imageView.setImageMatrix(drawMatrix);
    }

    private static float keepIn(float start, float end, int size) {
        if (end - start <= size) {
            return (size - (end - start)) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        return end < size ? size - end : 0;
    }

    /** Where the image shows in the view (padding left out), or null without an image. */
    private RectF displayRect() {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null) {
            return null;
        }
        Matrix matrix = new Matrix(baseMatrix);
        matrix.postConcat(zoomMatrix);
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(rect);
        return rect;
    }

    private int viewWidth() {
        return imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
    }

    private int viewHeight() {
        return imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
    }
}
