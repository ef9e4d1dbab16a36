/*
 * setAdapter builds one child view per adapter item up front, and onMeasure stacks their heights.
 * onLayout places each child by its row distance from the selected one, shifted by the drag offset
 * that onTouchEvent accumulates. On release the offset becomes a number of rows, and
 * positionMovedBy turns that into the new selection. rowsFromSelected and positionMovedBy are the
 * two hooks that subclasses override to change row order and the limits of the selection.
 */
package com.zalnetec.coupe.company.app.widget.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * A vertical strip of all the adapter's item views, the selected one centred and the others
 * faded; dragging moves the strip and selects the item that ends up nearest the centre.
 */
public class TosGallery extends TosAdapterView<BaseAdapter> {

    /**
     * At 1 the unselected rows are not faded until setUnselectedAlpha is called.
     */
    private float mUnselectedAlpha = 1f;
    /**
     * Pixels the strip has been dragged from its resting place, positive downward; it is cleared
     * on release.
     */
    private int mScrollOffset;
    private float mLastY;

    public TosGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(BaseAdapter adapter) {
        mAdapter = adapter;
        removeAllViews();
        // Each item gets its own child view, created without a convertView; child i is item i.
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(i, null, this));
        }
        // An empty adapter leaves nothing selected.
        mSelectedPosition = adapter.getCount() > 0 ? 0 : -1;
    }

    /**
     * @param animate not used: the strip moves at once
     */
    public void setSelection(int position, boolean animate) {
        // The position is not clamped, so callers pass an index between 0 and getChildCount() - 1.
        // A negative one makes selectionChanged report nothing selected.
        mSelectedPosition = position;
        // The new layout moves the strip so that the new row sits at the centre.
        requestLayout();
        selectionChanged();
    }

    public void setUnselectedAlpha(float unselectedAlpha) {
        mUnselectedAlpha = unselectedAlpha;
    }

    /**
     * How many rows the item at position sits below (or, negative, above) the selected one.
     */
    protected int rowsFromSelected(int position) {
        // With item 3 selected, item 1 gives -2 and is drawn two rows above the centre.
        return position - mSelectedPosition;
    }

    /**
     * The position the selection reaches when moved by steps rows.
     */
    protected int positionMovedBy(int steps) {
        // Clamped to the children. With 5 items and item 3 selected, 4 steps give 4 and -10 steps
        // give 0.
        return Math.max(0, Math.min(getChildCount() - 1, mSelectedPosition + steps));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int height = getPaddingTop() + getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            // A positive layout height is enforced exactly; otherwise the child takes its own
            // natural height.
            int childHeightSpec = lp != null && lp.height > 0
                    ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(childWidthSpec, childHeightSpec);
            height += child.getMeasuredHeight();
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() == 0) {
            return;
        }
        // Every row is given the first child's height.
        int itemHeight = getChildAt(0).getMeasuredHeight();
        // A 300 px view with 60 px rows puts the selected top at 120 when not dragged. Item 4,
        // with item 2 selected, then goes at 240.
        int selectedTop = (getHeight() - itemHeight) / 2 + mScrollOffset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int top = selectedTop + rowsFromSelected(i) * itemHeight;
            child.layout(getPaddingLeft(), top, getWidth() - getPaddingRight(), top + itemHeight);
            child.setAlpha(i == mSelectedPosition ? 1f : mUnselectedAlpha);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getChildCount() == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The finger's movement is added as it goes, so the strip follows the drag pixel
                // for pixel.
                mScrollOffset += (int) (event.getY() - mLastY);
                mLastY = event.getY();
                requestLayout();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Dragging up by one row height brings the next item to the centre.
                int steps = Math.round(-mScrollOffset / (float) getChildAt(0).getMeasuredHeight());
                // The offset is cleared first, so the next layout centres whichever row is
                // selected. With 60 px rows, an offset of -100 gives 2 steps, while +20 gives 0
                // steps and the strip snaps back.
                mScrollOffset = 0;
                int position = positionMovedBy(steps);
                // Moving to the same row fires no selection callback; only the snap back is laid
                // out.
                if (position != mSelectedPosition) {
                    setSelection(position, true);
                } else {
                    requestLayout();
                }
                break;
        }
        // Taking every event keeps ACTION_MOVE and ACTION_UP coming to this view.
        return true;
    }

    /**
     * Only the height is read, by onMeasure, and only when it is positive.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
