package com.zalnetec.coupe.company.view;

/**
 * Told by a {@link PullToRefreshViewV2} that the user pulled its content up from the end and let go,
 * i.e. wants the next page.
 */
public interface FooterRefreshListener {

    /**
     * Called with the footer held open; it stays open until onFooterRefreshComplete() is called on
     * the view.
     */
    void onFooterRefresh(PullToRefreshViewV2 view);
}
