package com.zalnetec.coupe.company.view;

/**
 * Told by a {@link PullToRefreshListView} that the user pulled it down from its top and let go.
 */
public interface RefreshListener {

    /**
     * Takes no arguments, so a listener shared by several lists cannot tell which list was pulled.
     */
    void onRefresh();
}
