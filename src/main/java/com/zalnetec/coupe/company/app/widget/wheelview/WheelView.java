package com.zalnetec.coupe.company.app.widget.wheelview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 滚轮选择器
 * A TosGallery that, with scroll cycle on, wraps around: the first item follows the last.
 */
public class WheelView extends TosGallery {

    private boolean mScrollCycle;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollCycle(boolean scrollCycle) {
        mScrollCycle = scrollCycle;
    }

    @Override
    protected int rowsFromSelected(int position) {
        int rows = super.rowsFromSelected(position);
        if (!mScrollCycle) {
            return rows;
        }
        // Each item goes to whichever side of the selection it is nearer to round the wheel.
        int count = getChildCount();
        // Example with count 5: rows -4 becomes 1, and rows 3 becomes 3 and then -2 below.
        rows = ((rows % count) + count) % count;
        // With an even count, the item exactly opposite stays below; for count 4, rows 2 stays 2.
        return rows > count / 2 ? rows - count : rows;
    }

    @Override
    protected int positionMovedBy(int steps) {
        if (!mScrollCycle) {
            return super.positionMovedBy(steps);
        }
        // count is never 0 here, because the base class returns early on an empty strip.
        int count = getChildCount();
        // Example: with 5 items and position 4 selected, 2 steps gives 1.
        return (((mSelectedPosition + steps) % count) + count) % count;
    }
}
