/*
 * Checks the collection lists against records the @Before adds to the store's oldCollects list.
 * CollectActivity switches one ListView between articles, activities and venues with radio buttons
 * and reloads on a pull, and CollectActivity1 puts a fragment for each kind into fl_collect_show.
 * The tests read the activities' listView, articleList and loadingDialog fields directly, and they
 * wait on the adapter and the dialog before asserting, since loading finishes later. Row text is
 * read by asking the adapter for a new view at each position.
 */
package com.zalnetec.coupe.company.app.activity.collect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.login.AccountSteps;
import com.zalnetec.coupe.company.app.activity.main.OlderSteps;
import com.zalnetec.coupe.company.app.testing.StandInRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * B27 the collections in their three kinds: articles, activities and venues, in CollectActivity
 * (the left menu's screen: one list, refreshed by a pull) and in CollectActivity1's activity and
 * venue fragments.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectActivityTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    /** The seeded user has collected the article n3; here also the activity e2 and the venue v1. */
    @Before
    public void loggedInWithCollections() {
        // The login must come after freshStart, and the user's id is read back from the users
        // table so the added collects point at that user.
        OlderSteps.freshStart(true);
        AccountSteps.loggedIn();
        String userId = standIn.store().find("users", "phone", AccountSteps.PHONE).getString("id");
        for (String id : new String[] {"e2", "v1"}) {
            // Each collect record pairs user_id with the collected item's id; with e2 and v1
            // added, each of the three kinds has exactly one item.
            JSONObject collect = new JSONObject();
            collect.put("user_id", userId);
            collect.put("id", id);
            standIn.store().list("oldCollects").add(collect);
        }
    }

    /** The title a news row shows (an article's, or an activity's or venue's in the third block). */
    private static String title(ListView list, int position) {
        // A null convertView makes the adapter inflate a new row, so no recycled text can leak
        // into the result.
        View row = list.getAdapter().getView(position, null, list);
        // A news row holds all three title views, and the concatenation yields the shown title
        // whichever kind the row is, as long as the unused views are empty.
        return ((TextView) row.findViewById(R.id.txt_main_new_host_title)).getText().toString()
                + ((TextView) row.findViewById(R.id.txt_main_new_list_item_tuijian_title)).getText()
                + ((TextView) row.findViewById(R.id.txt_main_new_activity_title)).getText();
    }

    private static String rowText(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theThreeKindsAreListedAndAPullRefreshesThem() {
        CollectActivity collect = Robolectric.buildActivity(CollectActivity.class).setup().get();
        // The adapter exists only once the first answer has arrived, and the closed dialog marks
        // the end of the load.
        StandInRule.waitFor(() -> collect.listView.getAdapter() != null && !collect.loadingDialog.isShowing());
        // The article tab is the first shown: one row, the seeded article.
        assertEquals(1, collect.listView.getAdapter().getCount());
        assertEquals("古代天文仪器展", title(collect.listView, 0));

        // No wait follows these clicks, so switching kinds must work from data already loaded.
        collect.findViewById(R.id.rbt_collect_huodong).performClick();
        assertEquals(1, collect.listView.getAdapter().getCount());
        assertEquals("亲子天文观测夜", title(collect.listView, 0));
        collect.findViewById(R.id.rbt_collect_changguan).performClick();
        assertEquals("科技馆主馆", title(collect.listView, 0));

        // A second answer: the pull reloads the first page in place of the list shown.
        standIn.store().list("oldCollects").remove(0);
        ShadowToast.reset();
        OlderSteps.pull(collect.listView, 300);
        // Waiting for articleList to be empty proves the reply replaced the old lists rather than
        // being added to them.
        StandInRule.waitFor(() -> collect.articleList.isEmpty() && !collect.loadingDialog.isShowing());
        // The venue tab stays selected through the reload and still shows its one row.
        assertEquals(1, collect.listView.getAdapter().getCount());
        assertEquals("科技馆主馆", title(collect.listView, 0));
        collect.findViewById(R.id.rbt_collect_wenzhang).performClick();
        // With no articles, the article tab toasts and shows an empty adapter rather than keeping
        // the old row.
        assertEquals("您没有收藏文章信息", ShadowToast.getTextOfLatestToast());
        assertEquals(0, collect.listView.getAdapter().getCount());
    }

    @Test
    public void theReloadTextLoadsTheListAfterAFailedLoad() {
        // The first load runs inside StandInRule.unreachable, and its block waits until the list
        // is hidden and the dialog closed, the screen's failed-load state; the activity is
        // returned from the block so the retry runs after it.
        CollectActivity collect = StandInRule.unreachable(() -> {
            CollectActivity failed = Robolectric.buildActivity(CollectActivity.class).setup().get();
            StandInRule.waitFor(() -> failed.listView.getVisibility() == View.GONE && !failed.loadingDialog.isShowing());
            return failed;
        });
        // The retry text reloads, and the list comes back visible with the seeded article.
        collect.findViewById(R.id.txt_show_click).performClick();
        StandInRule.waitFor(() -> collect.listView.getAdapter() != null && !collect.loadingDialog.isShowing());
        assertEquals(View.VISIBLE, collect.listView.getVisibility());
        assertEquals("古代天文仪器展", title(collect.listView, 0));
    }

    @Test
    public void theFragmentScreenShowsTheCollectedActivitiesAndVenues() {
        CollectActivity1 collect = Robolectric.buildActivity(CollectActivity1.class).setup().get();
        // The fragment screen loads when it is created, so its dialog is waited out before the
        // tabs are switched.
        StandInRule.waitFor(() -> !collect.loadingDialog.isShowing());

        collect.findViewById(R.id.rbt_collect_huodong).performClick();
        // Lets the fragment transaction run so the new fragment is in the container before it is
        // looked up.
        OlderSteps.settle();
        Fragment events = collect.getSupportFragmentManager().findFragmentById(R.id.fl_collect_show);
        // Compares classes exactly, so a subclass of CollectEventFragment would fail here.
        assertEquals(CollectEventFragment.class, events.getClass());
        ListView eventList = (ListView) events.getView().findViewById(R.id.lv_event_show);
        StandInRule.waitFor(() -> eventList.getAdapter() != null && !collect.loadingDialog.isShowing());
        assertEquals(1, eventList.getAdapter().getCount());
        assertEquals("亲子天文观测夜", rowText(eventList, 0, R.id.txt_even_item_title));

        collect.findViewById(R.id.rbt_collect_changguan).performClick();
        OlderSteps.settle();
        // The venue fragment exposes its listView field, while the event fragment's list is found
        // by id in its view.
        CollectVenueFragment venues = (CollectVenueFragment) collect.getSupportFragmentManager().findFragmentById(R.id.fl_collect_show);
        StandInRule.waitFor(() -> venues.listView.getAdapter() != null && !collect.loadingDialog.isShowing());
        assertEquals(1, venues.listView.getAdapter().getCount());
        assertEquals("科技馆主馆", rowText(venues.listView, 0, R.id.txt_venue_list_item_title));
    }
}
