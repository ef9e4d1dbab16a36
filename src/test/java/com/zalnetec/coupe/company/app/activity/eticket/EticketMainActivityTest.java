/*
 * Checks the e-ticket list screen: its first load of three tickets, one row's texts, the details
 * screen that row opens, and a reload after a failed first load. The activity's listView,
 * editedLayout and loadingDialog fields are read directly, and every check waits for the adapter
 * and the closed dialog first, because the load finishes later. The result screen is only opened
 * and closed.
 */
package com.zalnetec.coupe.company.app.activity.eticket;

import static com.zalnetec.coupe.company.app.testing.Screens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.main.IntroduceDetailsActivity;
import com.zalnetec.coupe.company.app.model.Etickets;
import com.zalnetec.coupe.company.app.testing.Screens;
import com.zalnetec.coupe.company.app.testing.StandInRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** B15: the older version's e-tickets, one opened, and the ticket result screen. */
@RunWith(RobolectricTestRunner.class)
public class EticketMainActivityTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void ticketsListedAndOneOpened() throws Exception {
        EticketMainActivity activity = Robolectric.buildActivity(EticketMainActivity.class).setup().get();
        StandInRule.waitFor(() -> activity.listView.getAdapter() != null && !activity.loadingDialog.isShowing());
        assertEquals(3, activity.listView.getAdapter().getCount());
        // Position 1 holds ticket t2, the one opened below.
        View row = activity.listView.getAdapter().getView(1, null, activity.listView);
        assertEquals("天文馆球幕电影票", ((TextView) row.findViewById(R.id.txt_even_item_title)).getText().toString());
        assertEquals("活动时间:2015-07-18", ((TextView) row.findViewById(R.id.txt_event_item_time)).getText().toString());
        // editedLayout is the retry area: hidden after a good load and visible after a failed one,
        // as the second test shows.
        assertEquals(View.GONE, activity.editedLayout.getVisibility());

        // Clicking the row's layout starts IntroduceDetailsActivity with the ticket passed as an
        // Etickets under the ArticleInfo key.
        row.findViewById(R.id.ll_event_list_item).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(IntroduceDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("t2", ((Etickets) opened.getSerializableExtra("ArticleInfo")).getId());
        // The details screen is built from the started intent, and its WebView loads a page named
        // by the ticket id: t2 gives ticket/t2.html.
        IntroduceDetailsActivity details = open(IntroduceDetailsActivity.class, opened);
        String url = shadowOf((WebView) details.findViewById(R.id.wbv_introduce_show)).getLastLoadedUrl();
        assertEquals("http://api.example/ticket/t2.html", url);
        // The page served for that URL must carry the ticket's title as its heading.
        assertTrue(Screens.page(url).contains("<h1>天文馆球幕电影票</h1>"));
        details.findViewById(R.id.txt_title_left).performClick();
        assertTrue(details.isFinishing());

        // The result screen is built without an intent, so it needs no extras to start.
        EticketDetailsReslutActivity result = Robolectric.buildActivity(EticketDetailsReslutActivity.class).setup().get();
        result.findViewById(R.id.txt_title_left).performClick();
        assertTrue(result.isFinishing());
    }

    @Test
    public void aReloadAfterAFailedLoadShowsTheTickets() {
        // The failed load runs inside unreachable and is over once editedLayout shows.
        EticketMainActivity activity = StandInRule.unreachable(() -> {
            EticketMainActivity failed = Robolectric.buildActivity(EticketMainActivity.class).setup().get();
            StandInRule.waitFor(() -> failed.editedLayout.getVisibility() == View.VISIBLE);
            return failed;
        });
        // The retry brings back the list with all three tickets.
        activity.findViewById(R.id.txt_show_click).performClick();
        StandInRule.waitFor(() -> activity.listView.getAdapter() != null && !activity.loadingDialog.isShowing());
        assertEquals(View.VISIBLE, activity.listView.getVisibility());
        assertEquals(3, activity.listView.getAdapter().getCount());
    }
}
