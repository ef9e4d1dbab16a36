package com.zalnetec.coupe.company.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.zalnetec.coupe.company.app.R;

/**
 * A ListView that refreshes when pulled down from its top. While the list shows its first row, a
 * downward drag moves the rows down (at half the finger's speed) and shows "下拉刷新" in the gap,
 * "松开刷新" once the gap is tall enough; letting go there tells the RefreshListener. The rows go
 * back up at once: the refresh itself is shown by the caller (its loading dialog).
 */
public class PullToRefreshListView extends ListView {

    /**
     * Example: a 100 px finger drag opens a 50 px gap.
     */
    private static final int PULL_RATIO = 2;

    /** Gap height from which letting go refreshes. */
    private final int refreshHeight;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RefreshListener refreshListener;
    private float startY;
    private boolean pulling;
    private int pull;
    private int basePaddingTop;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // 50 dp; at density 3 that is 150 px, which takes 300 px of finger travel.
        refreshHeight = (int) (50 * density);
        // 14 sp in px, following the user's font scale.
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(getResources().getColor(R.color.gray_text, null));
    }

    public void setonRefreshListener(RefreshListener listener) {
        refreshListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Seen here too when a row takes the touch first and the list takes over later.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startY = ev.getY();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_MOVE:
            if (!pulling) {
                // Not at the top, or the finger is not below its start: this is no pull yet.
                if (canScrollList(-1) || ev.getY() <= startY) {
                    // The pull is measured from where the list was last at its top.
                    startY = ev.getY();
                    break;
                }
                pulling = true;
                // The padding at the start of the pull is kept so the pull adds to it and
                // setPull(0) restores it.
                basePaddingTop = getPaddingTop();
                // The list drops the gesture, so the row under the finger takes no click or long
                // click from it.
                cancelListTouch(ev);
            }
            // Integer halving; a finger 101 px below the start gives 50.
            setPull((int) (ev.getY() - startY) / PULL_RATIO);
            // Dragging back to or above the start ends the pull; a later downward move starts
            // again from there.
            if (pull == 0) {
                pulling = false;
            }
            // The move is consumed, so the list does not scroll while pulling.
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (pulling) {
                // Only a release refreshes; a cancel never does.
                boolean refresh = ev.getActionMasked() == MotionEvent.ACTION_UP && pull >= refreshHeight;
                pulling = false;
                // The padding is restored before the listener runs.
                setPull(0);
                if (refresh && refreshListener != null) {
                    refreshListener.onRefresh();
                }
                return true;
            }
            // Outside a pull, the ListView handles the event as usual: clicks, scrolling, flings.
            break;
        default:
            break;
        }
        return super.onTouchEvent(ev);
    }

    private void cancelListTouch(MotionEvent ev) {
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        // The event goes straight to ListView's handling, bypassing the override above. The copy
        // is recycled after.
        super.onTouchEvent(cancel);
        cancel.recycle();
    }

    private void setPull(int height) {
        // An upward drag never gives a negative gap.
        pull = Math.max(height, 0);
        setPadding(getPaddingLeft(), basePaddingTop + pull, getPaddingRight(), getPaddingBottom());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (pull > 0) {
            // Switches at refreshHeight, the same threshold onTouchEvent uses to refresh.
            String text = getResources().getString(pull >= refreshHeight ? R.string.release_to_refresh : R.string.pull_to_refresh);
            // Centres the text in the gap from basePaddingTop to basePaddingTop + pull; ascent is
            // negative.
            float baseline = basePaddingTop + (pull - textPaint.ascent() - textPaint.descent()) / 2;
            canvas.drawText(text, getWidth() / 2f, baseline, textPaint);
        }
    }
}
