package com.zalnetec.coupe.company.app.widget.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * A ViewGroup that shows the items of an adapter, one of them selected, and reports the selection
 * to an OnItemSelectedListener.
 */
public abstract class TosAdapterView<T extends Adapter> extends ViewGroup {

    protected T mAdapter;
    /**
     * -1 means nothing is selected; otherwise this indexes both the adapter and the children.
     */
    protected int mSelectedPosition = -1;
    private OnItemSelectedListener mOnItemSelectedListener;

    public TosAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    public int getSelectedItemPosition() {
        return mSelectedPosition;
    }

    /**
     * Tells the listener about the current selection; the item views are the children in adapter
     * order.
     */
    protected void selectionChanged() {
        // With no listener, a selection change is not reported.
        if (mOnItemSelectedListener == null) {
            return;
        }
        if (mSelectedPosition < 0) {
            mOnItemSelectedListener.onNothingSelected(this);
        } else {
            // mAdapter is set whenever the position is 0 or more, since only setAdapter makes it
            // so.
            mOnItemSelectedListener.onItemSelected(this, getChildAt(mSelectedPosition), mSelectedPosition,
                    mAdapter.getItemId(mSelectedPosition));
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(TosAdapterView<?> parent, android.view.View view, int position, long id);

        void onNothingSelected(TosAdapterView<?> parent);
    }
}
