package com.zalnetec.coupe.company.app.view.clipheadphone;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 头像剪裁
 * Shows a picture under a square frame (centred, 20dp in from the nearer sides; outside it the
 * picture is dimmed). The user moves the picture with one or two fingers and zooms it with two,
 * from the size where it just covers the frame up to 4 times that; it always covers the frame.
 * clip() gives the part inside the frame.
 */
public class ClipImageLayout extends FrameLayout {

    /**
     * This is a multiple of minScale, not an absolute scale.
     */
    private static final float MAX_ZOOM = 4f;

    private final ImageView imageView;
    private final Matrix matrix = new Matrix();
    private final Rect frame = new Rect();
    private final int frameMargin;
    private final Paint shadePaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector scaleDetector;
    private Bitmap bitmap;
    /** The scale at which the picture just covers the frame. */
    private float minScale;
    private float lastX;
    private float lastY;
    private int lastPointerCount;

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // At density 3, the margin is 60px.
        frameMargin = (int) (20 * density);
        imageView = new ImageView(context);
        // Only ScaleType.MATRIX draws with setImageMatrix. Other types ignore the matrix.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // An alpha of 0x99 (153/255) gives a shade of about 60% black.
        shadePaint.setColor(0x99000000);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = currentScale();
                // The target is clamped to minScale..4 * minScale and applied as a ratio, because
                // postScale multiplies. For example, with minScale 0.5, scale 1.8 and factor 1.2,
                // 2.16 is capped at 2.0 and the matrix is scaled by 2.0 / 1.8.
                float target = Math.max(minScale, Math.min(minScale * MAX_ZOOM, scale * detector.getScaleFactor()));
                matrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
                // Zooming out around an off-centre focus can expose a frame edge, which showMatrix
                // then covers again.
                showMatrix();
                return true;
            }
        });
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        imageView.setImageBitmap(bitmap);
        // Before layout, the frame is empty and fit does nothing. onSizeChanged fits the picture
        // again once the frame has a size.
        fit();
    }

    /** The part of the picture inside the frame, at the size the frame has on screen. */
    public Bitmap clip() {
        // This needs a bitmap set and a frame laid out. The result has the frame's pixel size, not
        // the source's.
        Bitmap clipped = Bitmap.createBitmap(frame.width(), frame.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(clipped);
        // imageView fills this layout, so the matrix is in this layout's coordinates. Shifting by
        // the frame's corner puts that corner at (0, 0).
        canvas.translate(-frame.left, -frame.top);
        canvas.drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return clipped;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // For a 1080x1920 view at density 3, side = 1080 - 120 = 960, and the frame is (60, 480,
        // 1020, 1440).
        int side = Math.max(Math.min(w, h) - 2 * frameMargin, 1);
        frame.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
        fit();
    }

    /** Centres the picture on the frame at the smallest scale that covers it. */
    private void fit() {
        if (bitmap == null || frame.isEmpty()) {
            return;
        }
        // The larger ratio makes both sides cover the frame. For a 960 frame and a 2000x1500
        // bitmap, max(0.48, 0.64) = 0.64, which gives 1280x960.
        minScale = Math.max(frame.width() / (float) bitmap.getWidth(), frame.height() / (float) bitmap.getHeight());
        matrix.setScale(minScale, minScale);
        // With the numbers above and the frame centred at (540, 960), the translation is (540 -
        // 640, 960 - 480) = (-100, 480).
        matrix.postTranslate(frame.exactCenterX() - bitmap.getWidth() * minScale / 2,
                frame.exactCenterY() - bitmap.getHeight() * minScale / 2);
        showMatrix();
    }

    private float currentScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        // The matrix only ever scales uniformly and translates, so MSCALE_X is the whole scale.
        return values[Matrix.MSCALE_X];
    }

    /** Moves the picture back over any part of the frame it has left, then shows it. */
    private void showMatrix() {
        RectF shown = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(shown);
        float dx = 0;
        float dy = 0;
        // At scale >= minScale the picture is at least as large as the frame. It can leave at most
        // one edge per axis, so one correction per axis is enough.
        if (shown.left > frame.left) {
            dx = frame.left - shown.left;
        } else if (shown.right < frame.right) {
            dx = frame.right - shown.right;
        }
        if (shown.top > frame.top) {
            dy = frame.top - shown.top;
        } else if (shown.bottom < frame.bottom) {
            dy = frame.bottom - shown.bottom;
        }
        matrix.postTranslate(dx, dy);
        imageView.setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        // The scale detector sees every event first. Moving the centroid below also pans during a
        // pinch.
        scaleDetector.onTouchEvent(event);
        // The picture follows the middle of the fingers on it.
        int count = event.getPointerCount();
        float x = 0;
        float y = 0;
        for (int i = 0; i < count; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x /= count;
        y /= count;
        // When a finger is added or lifted, the centroid jumps. Re-basing here stops that jump
        // from moving the picture.
        if (count != lastPointerCount) {
            lastPointerCount = count;
            lastX = x;
            lastY = y;
        }
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_MOVE:
            matrix.postTranslate(x - lastX, y - lastY);
            showMatrix();
            lastX = x;
            lastY = y;
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // Resetting the count makes the next touch re-base from its own position.
            lastPointerCount = 0;
            break;
        default:
            break;
        }
        // Returning true for DOWN keeps the MOVE events coming.
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The shade is drawn after the children so it lies over the picture. Four rects around the
        // frame leave the inside undimmed.
        super.dispatchDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        canvas.drawRect(0, 0, w, frame.top, shadePaint);
        canvas.drawRect(0, frame.bottom, w, h, shadePaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, shadePaint);
        canvas.drawRect(frame.right, frame.top, w, frame.bottom, shadePaint);
        canvas.drawRect(frame, borderPaint);
    }
}
