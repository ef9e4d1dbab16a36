package com.zalnetec.coupe.company.view;

/**
 * Told by a {@link PullToRefreshViewV2} that the user pulled its content down from the top and let go.
 */
public interface HeaderRefreshListener {

    /**
     * Called after the content has slid back; showing the refresh is up to the listener.
     */
    void onHeaderRefresh(PullToRefreshViewV2 view);
}
