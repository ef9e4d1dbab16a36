package com.zalnetec.coupe.company.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.zalnetec.coupe.company.app.R;

/**
 * A vertical container around a list or scroll view that adds pull-down refresh and pull-up
 * paging. When its content is at the top, a downward drag slides everything down (at half the
 * finger's speed) over a "下拉刷新"/"松开刷新" gap, and letting go past the gap's full height
 * calls onHeaderRefresh; the content goes back up at once. When the content is at its end and a
 * FooterRefreshListener is set, an upward drag shows "上拉加载更多"/"松开加载更多" below it; letting
 * go past the full height keeps "正在加载…" there and calls onFooterRefresh, until
 * onFooterRefreshComplete().
 */
public class PullToRefreshViewV2 extends LinearLayout {

    private static final int PULL_RATIO = 2;
    /**
     * Which gap a drag is opening; NONE means no drag.
     */
    private static final int NONE = 0;
    private static final int HEADER = 1;
    private static final int FOOTER = 2;

    /** Height of the header and footer gaps, and the pull from which letting go refreshes. */
    private final int refreshHeight;
    /**
     * A smaller movement starts no drag, so taps and jitter stay with the children.
     */
    private final int touchSlop;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private HeaderRefreshListener headerListener;
    private FooterRefreshListener footerListener;
    private float startY;
    private int dragging = NONE;
    /**
     * While true, no new drag starts and the footer stays open.
     */
    private boolean footerRefreshing;

    public PullToRefreshViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        refreshHeight = (int) (50 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(getResources().getColor(R.color.gray_text, null));
    }

    public void setOnHeaderRefreshListener(HeaderRefreshListener listener) {
        headerListener = listener;
    }

    public void setOnFooterRefreshListener(FooterRefreshListener listener) {
        footerListener = listener;
    }

    /** Ends a footer refresh: the footer closes and the content slides back. */
    public void onFooterRefreshComplete() {
        footerRefreshing = false;
        // Also resets any header scroll.
        scrollTo(0, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Each gesture starts with no drag.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startY = ev.getY();
            dragging = NONE;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && dragging == NONE) {
            startDrag(ev.getY());
        }
        // Returning true gives the rest of the gesture to this view; the child receives
        // ACTION_CANCEL.
        return dragging != NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            // Reached only when no child takes the touch: keep it, to see the pull.
            startY = ev.getY();
            dragging = NONE;
            return true;
        case MotionEvent.ACTION_MOVE:
            if (dragging == NONE) {
                startDrag(ev.getY());
            }
            // Counted from where the drag started, at half the finger's travel.
            int pull = (int) (ev.getY() - startY) / PULL_RATIO;
            if (dragging == HEADER) {
                // A negative scroll shows the area above the top. Moving back past the start stops
                // at 0.
                scrollTo(0, -Math.max(pull, 0));
            } else if (dragging == FOOTER) {
                // A positive scroll shows the area below the bottom.
                scrollTo(0, Math.max(-pull, 0));
            }
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            boolean release = ev.getActionMasked() == MotionEvent.ACTION_UP;
            if (dragging == HEADER) {
                // -getScrollY() is the height of the header gap.
                boolean refresh = release && -getScrollY() >= refreshHeight;
                scrollTo(0, 0);
                if (refresh) {
                    // headerListener is set here because startDrag picks HEADER only when it is.
                    headerListener.onHeaderRefresh(this);
                }
            } else if (dragging == FOOTER) {
                if (release && getScrollY() >= refreshHeight) {
                    footerRefreshing = true;
                    // Held open at exactly the gap height while loading.
                    scrollTo(0, refreshHeight);
                    // footerListener is set here for the same reason as headerListener above.
                    footerListener.onFooterRefresh(this);
                } else {
                    scrollTo(0, 0);
                }
            }
            dragging = NONE;
            return true;
        default:
            // Other events, such as extra pointers, are consumed too.
            return true;
        }
    }

    /** Starts a header or footer drag once the finger has moved far enough the right way. */
    private void startDrag(float y) {
        float dy = y - startY;
        // A header drag needs a listener, no footer load in progress, and content already at its
        // top.
        if (dy > touchSlop && headerListener != null && !footerRefreshing && !contentCanScroll(-1)) {
            dragging = HEADER;
        } else if (dy < -touchSlop && footerListener != null && !footerRefreshing && !contentCanScroll(1)) {
            dragging = FOOTER;
        } else {
            return;
        }
        startY = y;
    }

    /** Whether some child can still scroll up (direction -1) or down (1). */
    private boolean contentCanScroll(int direction) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The pull is blocked while any child can still scroll that way.
            boolean canScroll = child instanceof AbsListView
                    ? ((AbsListView) child).canScrollList(direction)
                    : child.canScrollVertically(direction);
            if (canScroll) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The gap opened by the scroll lies above the top (header) or below the bottom (footer).
        int shown = Math.abs(getScrollY());
        if (getScrollY() < 0) {
            int text = shown >= refreshHeight ? R.string.release_to_refresh : R.string.pull_to_refresh;
            // In scrolled coordinates the header gap runs from -shown to 0.
            drawGapText(canvas, text, -shown, shown);
        } else if (getScrollY() > 0) {
            int text = footerRefreshing ? R.string.loading_more
                    : shown >= refreshHeight ? R.string.release_to_load_more : R.string.pull_to_load_more;
            // The footer gap runs from getHeight() to getHeight() + shown.
            drawGapText(canvas, text, getHeight(), shown);
        }
    }

    private void drawGapText(Canvas canvas, int text, int top, int height) {
        // Centres the text in the gap. Example: height 150, ascent -40, descent 10 gives a
        // baseline at top + 90.
        float baseline = top + (height - textPaint.ascent() - textPaint.descent()) / 2;
        canvas.drawText(getResources().getString(text), getWidth() / 2f, baseline, textPaint);
    }
}
