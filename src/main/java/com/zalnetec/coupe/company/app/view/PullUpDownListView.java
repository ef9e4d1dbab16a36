/*
 * Turns touch drags into refresh and load-more requests and reports them through
 * IListViewListener. The header's inner height holds the pull state: onTouchEvent grows it while
 * the finger drags down at the top, and on release either starts a refresh or collapses it. The
 * refreshing and loading flags block repeat drag or footer callbacks until the owner calls
 * stopRefresh or stopLoadMore after each onRefresh or onLoadMore.
 */
package com.zalnetec.coupe.company.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnetec.coupe.company.app.R;

/**
 * 上拉加载、下拉刷新列表
 * A ListView with one header row of its own (position 0): dragging down at the top past the
 * header's height, or startPullRefresh(), refreshes; dragging up at the end, or tapping the
 * footer, loads more while load-more is on.
 */
public class PullUpDownListView extends ListView {

    private View llHeader;
    private TextView tvHeaderHint, tvHeaderTime, tvFooterHint;
    /**
     * Full header height from resources; both the refresh threshold and the minimum upward drag
     * for load-more.
     */
    private int headerHeight;

    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable;
    private boolean refreshing, loading;
    /**
     * downY is where the current touch began, used for total upward travel; lastY is the previous
     * event's y, used for per-move deltas.
     */
    private float downY, lastY;

    private IListViewListener listViewListener;

    public PullUpDownListView(Context context) {
        super(context);
        setupView(context);
    }

    public PullUpDownListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    private void setupView(Context context) {
        headerHeight = getResources().getDimensionPixelSize(R.dimen.pull_header_height);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating against this list but unattached gives the row list-view layout params.
        View header = inflater.inflate(R.layout.pull_up_down_list_header, this, false);
        llHeader = header.findViewById(R.id.ll_pullHeader);
        tvHeaderHint = (TextView) header.findViewById(R.id.tv_pullHeaderHint);
        tvHeaderTime = (TextView) header.findViewById(R.id.tv_pullHeaderTime);
        // Added as a non-selectable header, so it sits at position 0 and is not clickable as an
        // item.
        addHeaderView(header, null, false);

        View footer = inflater.inflate(R.layout.pull_up_down_list_footer, this, false);
        tvFooterHint = (TextView) footer.findViewById(R.id.tv_pullFooterHint);
        // Tapping the footer is the other way to load more; startLoadMore ignores it while
        // load-more is off or a load is running.
        tvFooterHint.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footer, null, false);
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        // Only the hint is hidden; the footer row itself stays in the list.
        tvFooterHint.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setListViewListener(IListViewListener listener) {
        listViewListener = listener;
    }

    /**
     * Shows the header as refreshing and calls onRefresh, whether or not pulling is enabled.
     */
    public void startPullRefresh() {
        // Set before the callback so that a drag during the refresh cannot reopen or collapse the
        // header.
        refreshing = true;
        setHeaderHeight(headerHeight);
        tvHeaderHint.setText(R.string.pull_header_loading);
        if (listViewListener != null) {
            listViewListener.onRefresh();
        }
    }

    public void stopRefresh() {
        refreshing = false;
        setHeaderHeight(0);
        tvHeaderHint.setText(R.string.pull_header_normal);
    }

    private void startLoadMore() {
        // Guards against a second onLoadMore while one is still pending.
        if (pullLoadEnable && !loading) {
            loading = true;
            tvFooterHint.setText(R.string.pull_footer_loading);
            if (listViewListener != null) {
                listViewListener.onLoadMore();
            }
        }
    }

    public void stopLoadMore() {
        loading = false;
        tvFooterHint.setText(R.string.pull_footer_normal);
    }

    public void setRefreshTime(String time) {
        tvHeaderTime.setText(time);
    }

    private void setHeaderHeight(int height) {
        // Changing the inner layout's height, not the row's, is how the header opens and closes.
        ViewGroup.LayoutParams lp = llHeader.getLayoutParams();
        lp.height = height;
        llHeader.setLayoutParams(lp);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves down since the previous event.
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                int shown = llHeader.getLayoutParams().height;
                // At the top a downward drag opens the header, at half the finger's speed.
                if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0
                        && (shown > 0 || deltaY > 0)) {
                    // E.g. a 100px downward move opens 50px more; an upward move shrinks it, never
                    // below 0.
                    shown = Math.max(0, shown + (int) (deltaY / 2));
                    setHeaderHeight(shown);
                    // Shows "ready" once the opened height reaches headerHeight, the same test the
                    // release branch uses.
                    tvHeaderHint.setText(shown >= headerHeight ? R.string.pull_header_ready : R.string.pull_header_normal);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A partly opened header takes precedence over load-more on release.
                if (!refreshing && llHeader.getLayoutParams().height > 0) {
                    if (llHeader.getLayoutParams().height >= headerHeight) {
                        startPullRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                } else if (getLastVisiblePosition() == getCount() - 1 && downY - ev.getRawY() >= headerHeight) {
                    // Dragged up by at least a header's height with the footer row in view.
                    startLoadMore();
                }
                break;
        }
        // The event still goes to ListView so normal scrolling, flinging and item clicks keep
        // working.
        return super.onTouchEvent(ev);
    }

    /**
     * 刷新、加载更多的回调
     */
    public interface IListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
