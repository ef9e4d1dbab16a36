/*
 * Exercises the event screen's two tabs, each a HostEventFragment found by tag: HOST_TAG for the
 * hottest events and ALL_TAG for all of them, the latter an AllEventFragment. The tests cover the
 * first page of six, a second page loaded by scrolling to the last row, no further load after the
 * last page, and a pull that reloads only the first page. Scrolls and touches are applied to the
 * list, with the main looper advanced 100 ms afterwards so the list's listeners run. The activity
 * field is set at the start of each test and used by open to find the fragments.
 */
package com.zalnetec.coupe.company.app.activity.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.main.IntroduceDetailsActivity;
import com.zalnetec.coupe.company.app.model.Activitys;
import com.zalnetec.coupe.company.app.testing.Screens;
import com.zalnetec.coupe.company.app.testing.StandInRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** B14: the older version's events, hottest and all, paged, one opened. */
@RunWith(RobolectricTestRunner.class)
public class EventActivityTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    /**
     * Set first in each test; open reads it, so open must not be called before it is set.
     */
    private EventActivity activity;

    private HostEventFragment open(String tag) {
        // Waits until the tagged fragment exists, has its adapter and the dialog has closed.
        StandInRule.waitFor(() -> {
            HostEventFragment shown = (HostEventFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
            return shown != null && shown.adapter != null && !activity.loadingDialog.isShowing();
        });
        // Looked up again because the fragment found inside the lambda cannot be returned from it.
        return (HostEventFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static void settle() {
        // Runs main-looper tasks due within the next 100 ms, such as scroll callbacks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Scrolls the list to its last row, as a finger would. */
    private static void scrollToEnd(ListView list) {
        // Selecting index count − 1 (5 for six rows) brings the end into view, which is what
        // triggers the next page.
        list.setSelection(list.getCount() - 1);
        settle();
    }

    /** Pulls the list down from its top and lets go. */
    private static void pullDown(ListView list) {
        list.setSelection(0);
        settle();
        // All seven events share one down time: step 0 is DOWN, step 6 is UP and steps 1 to 5 are
        // MOVEs, with y going 50, 110, … 410, a drag of 360 pixels at x 100.
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= 6; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 100, 50 + i * 60, 0);
            list.dispatchTouchEvent(event);
            // Each event from obtain is recycled once dispatched.
            event.recycle();
        }
    }

    private static String title(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.txt_even_item_title)).getText().toString();
    }

    @Test
    public void hottestThenAllPagedAndOneOpened() throws Exception {
        activity = Robolectric.buildActivity(EventActivity.class).setup().get();
        HostEventFragment hottest = open("HOST_TAG");
        settle();
        ListView list = hottest.listView;
        // The first page has six rows, and the more-footer shows while pages remain.
        assertEquals(6, list.getAdapter().getCount());
        assertEquals("科学实验秀", title(list, 0));
        assertEquals("亲子天文观测夜", title(list, 1));
        assertEquals(View.VISIBLE, hottest.moreLayout.getVisibility());

        scrollToEnd(list);
        // Scrolling to the end adds the second page, 6 + 2 = 8 rows, and the footer hides because
        // that was the last page.
        StandInRule.waitFor(() -> list.getAdapter().getCount() == 8 && !activity.loadingDialog.isShowing());
        assertEquals("化石修复体验课", title(list, 6));
        assertEquals("海洋生物讲座", title(list, 7));
        assertEquals(View.GONE, hottest.moreLayout.getVisibility());

        ((android.widget.RadioButton) activity.findViewById(R.id.rbt_event_all)).setChecked(true);
        HostEventFragment all = open("ALL_TAG");
        assertTrue(all instanceof AllEventFragment);
        assertEquals("铁路模型展", title(all.listView, 0));

        all.listView.getAdapter().getView(0, null, all.listView).findViewById(R.id.ll_event_list_item).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(IntroduceDetailsActivity.class.getName(), opened.getComponent().getClassName());
        // The event travels as an Activitys under ArticleInfo, and the details URL is built from
        // its id: e8 gives activity/e8.html.
        assertEquals("e8", ((Activitys) opened.getSerializableExtra("ArticleInfo")).getId());
        IntroduceDetailsActivity details = Screens.open(IntroduceDetailsActivity.class, opened);
        String url = shadowOf((WebView) details.findViewById(R.id.wbv_introduce_show)).getLastLoadedUrl();
        assertEquals("http://server.example/activity/e8.html", url);
        assertTrue(Screens.page(url).contains("<h1>铁路模型展</h1>"));
    }

    @Test
    public void pagingStopsAtTheLastPageAndAPullReloadsTheFirstPageOnly() {
        activity = Robolectric.buildActivity(EventActivity.class).setup().get();
        HostEventFragment hottest = open("HOST_TAG");
        ListView list = hottest.listView;
        scrollToEnd(list);
        StandInRule.waitFor(() -> list.getAdapter().getCount() == 8 && !activity.loadingDialog.isShowing());

        // A second scroll to the end after the last page starts no load: the dialog stays closed
        // and the count stays at 8.
        scrollToEnd(list);
        assertFalse(activity.loadingDialog.isShowing());
        assertEquals(8, list.getAdapter().getCount());

        // The pull shows the dialog at once, before any waiting.
        pullDown(list);
        assertTrue(activity.loadingDialog.isShowing());
        StandInRule.waitFor(() -> !activity.loadingDialog.isShowing());
        // After the reload only the first page's six rows remain, and the footer shows again.
        assertEquals(6, list.getAdapter().getCount());
        assertEquals("科学实验秀", title(list, 0));
        assertEquals(View.VISIBLE, hottest.moreLayout.getVisibility());
    }
}
