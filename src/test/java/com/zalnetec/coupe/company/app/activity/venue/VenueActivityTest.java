/*
 * Robolectric tests of the venue list and venue search screens: nearby venues, the area filter,
 * paging by scrolling to the end, pull-to-refresh and keyword search. The device location is set
 * before each test, and then openVenues waits until the adapter and area popup exist and no
 * loading dialog shows. The loading dialog showing is taken as a request in flight, so waitForRows
 * waits until it is gone and the row count matches. Paging is checked by the growth of the row
 * count, for example 6 rows, then 9 after one scroll to the end.
 */
package com.zalnetec.coupe.company.app.activity.venue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.testing.StandInRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** B13: venues near a location, filtered by area, paged, and searched by a typed keyword. */
@RunWith(RobolectricTestRunner.class)
public class VenueActivityTest {

    /**
     * Supplies the routes that the venue requests are answered from.
     */
    @Rule
    public StandInRule standIn = new StandInRule();

    @Before
    public void locateTheDevice() {
        // Runs before each test's openVenues, so the first request already has this location.
        LocationClient.setLocation(39.9, 116.4);
    }

    private static void settle() {
        // Moves the main looper's clock on by 100 ms and runs the tasks due by then, such as
        // scroll and popup callbacks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void scrollToEnd(ListView list) {
        // Selecting the last row is what starts loading the next page.
        list.setSelection(list.getCount() - 1);
        settle();
    }

    private static String text(ListView list, int position, int id) {
        // Builds a fresh row with no reused view, so the text comes only from that position's
        // data.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static VenueActivity openVenues() {
        VenueActivity activity = Robolectric.buildActivity(VenueActivity.class).setup().get();
        // The popup must exist as well, because chooseArea opens it straight away.
        StandInRule.waitFor(() -> activity.venueAdapter != null && activity.popupView != null
                && !activity.loadingDialog.isShowing());
        return activity;
    }

    /** Waits for the list to hold count rows, with no request under way. */
    private static void waitForRows(VenueActivity activity, int count) {
        StandInRule.waitFor(() -> !activity.loadingDialog.isShowing()
                && activity.venueListView.getAdapter().getCount() == count);
    }

    private static void chooseArea(VenueActivity activity, int position) {
        // Opens the area popup; settle lets it attach before the check.
        activity.findViewById(R.id.ll_venue_all).performClick();
        settle();
        assertTrue(activity.popupView.isAttachedToWindow());
        ListView areas = (ListView) activity.popupView.findViewById(R.id.lv_venue_list_item);
        // Passes a real row view for that position, since the click handler may read from it.
        areas.performItemClick(areas.getAdapter().getView(position, null, areas), position, position);
    }

    @Test
    public void nearbyVenuesFilteredByAreaPagedAndSearched() {
        VenueActivity activity = openVenues();
        ListView list = activity.venueListView;
        assertEquals(6, list.getAdapter().getCount());
        assertEquals("科技馆主馆", text(list, 0, R.id.txt_venue_list_item_title));
        assertEquals("701m", text(list, 0, R.id.txt_venue_address_mi));
        assertEquals("自然博物馆", text(list, 1, R.id.txt_venue_list_item_title));

        chooseArea(activity, 2);
        // Area 2 gives 4 rows, and choosing it closes the popup.
        waitForRows(activity, 4);
        assertFalse(activity.popupView.isAttachedToWindow());
        assertEquals("水族馆", text(list, 0, R.id.txt_venue_list_item_title));
        assertEquals("6.8km", text(list, 0, R.id.txt_venue_address_mi));

        // The smart button clears the area filter, back to the first page of 6; one scroll to the
        // end adds 3 more, for 9.
        activity.findViewById(R.id.ll_venue_zineng).performClick();
        waitForRows(activity, 6);
        scrollToEnd(list);
        waitForRows(activity, 9);
        assertEquals("植物园温室", text(list, 8, R.id.txt_venue_list_item_title));

        ((EditText) activity.findViewById(R.id.edt_venue_value)).setText("馆");
        activity.findViewById(R.id.btn_venue_searchs).performClick();
        waitForRows(activity, 6);
        // A search swaps the list's adapter for searchAdapter: 6 rows, and 7 after paging.
        assertSame(activity.searchAdapter, list.getAdapter());
        scrollToEnd(list);
        waitForRows(activity, 7);

        // The search screen takes its keyword from the intent and gives the same first page and
        // paging as the in-list search.
        Intent search = new Intent().putExtra("keyword", "馆");
        VenueSearchActivity results = Robolectric.buildActivity(VenueSearchActivity.class, search).setup().get();
        StandInRule.waitFor(() -> results.adapter != null && !results.loadingDialog.isShowing());
        assertEquals(6, results.searchListView.getAdapter().getCount());
        assertEquals("科技馆主馆", text(results.searchListView, 0, R.id.txt_venue_list_item_title));
        scrollToEnd(results.searchListView);
        StandInRule.waitFor(() -> results.searchListView.getAdapter().getCount() == 7 && !results.loadingDialog.isShowing());
        assertEquals("铁道博物馆", text(results.searchListView, 6, R.id.txt_venue_list_item_title));
    }

    @Test
    public void pagingStopsAtTheLastPageAndAPullReloadsTheFirstPage() {
        VenueActivity activity = openVenues();
        ListView list = activity.venueListView;
        scrollToEnd(list);
        waitForRows(activity, 9);
        // With the last page loaded, the load-more footer is hidden.
        assertEquals(View.GONE, activity.moreLayout.getVisibility());

        scrollToEnd(list);
        // A second scroll to the end starts no request, and the count stays at 9.
        assertFalse(activity.loadingDialog.isShowing());
        assertEquals(9, list.getAdapter().getCount());

        list.setSelection(0);
        settle();
        long down = SystemClock.uptimeMillis();
        // A drag from y 50 to y 410 in 60-pixel steps: one down, five moves, one up, 360 pixels in
        // all, which is enough to trigger the pull reload.
        for (int i = 0; i <= 6; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 100, 50 + i * 60, 0);
            list.dispatchTouchEvent(event);
            event.recycle();
        }
        // The reload shows the dialog at once, then brings back the first page of 6 with the
        // footer visible again.
        assertTrue(activity.loadingDialog.isShowing());
        waitForRows(activity, 6);
        assertEquals(View.VISIBLE, activity.moreLayout.getVisibility());
    }

    @Test
    public void theAreaFilterHoldsWhilePagingAndTheSmartButtonClearsIt() {
        VenueActivity activity = openVenues();
        chooseArea(activity, 0);
        // Area 0 has only 2 rows, fewer than a page, so the footer stays hidden.
        waitForRows(activity, 2);
        assertEquals("科技馆主馆", text(activity.venueListView, 0, R.id.txt_venue_list_item_title));
        assertEquals("自然博物馆", text(activity.venueListView, 1, R.id.txt_venue_list_item_title));
        assertEquals(View.GONE, activity.moreLayout.getVisibility());

        activity.findViewById(R.id.ll_venue_zineng).performClick();
        waitForRows(activity, 6);
        assertEquals(View.VISIBLE, activity.moreLayout.getVisibility());
    }

    @Test
    public void anEmptyKeywordIsRefused() {
        // A keyword of spaces counts as empty.
        VenueActivity activity = openVenues();
        ((EditText) activity.findViewById(R.id.edt_venue_value)).setText("   ");
        activity.findViewById(R.id.btn_venue_searchs).performClick();
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.loadingDialog.isShowing());
        // The refusal starts no request and leaves the venue adapter in place.
        assertSame(activity.venueAdapter, activity.venueListView.getAdapter());

        Intent search = new Intent().putExtra("keyword", "");
        VenueSearchActivity results = Robolectric.buildActivity(VenueSearchActivity.class, search).setup().get();
        StandInRule.waitFor(() -> !results.loadingDialog.isShowing());
        settle();
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        // An empty keyword from the intent also gets the toast, and no adapter is ever set.
        assertNull(results.searchListView.getAdapter());
    }
}
