package com.zalnetec.coupe.company.app.activity.homepage;

import static com.zalnetec.coupe.company.app.testing.Screens.rows;
import static com.zalnetec.coupe.company.app.testing.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.MainActivity;
import com.zalnetec.coupe.company.app.activity.homepage.activity.ActivityDetailActivity;
import com.zalnetec.coupe.company.app.activity.homepage.information.SpecialInfoActivity;
import com.zalnetec.coupe.company.app.model.Activities;
import com.zalnetec.coupe.company.app.testing.StandInRule;
import com.zalnetec.coupe.company.app.view.PullUpDownListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import java.util.ArrayList;
import java.util.List;

/**
 * S3: the home feed shows the stand-in's banners and rows, refreshes on pull, and a row or banner
 * opens its screen. S4: a newer version on the stand-in is offered.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePageFragmentTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void feedShowsBannersAndRowsRefreshesOnPullAndOpensRowsAndBanners() {
        // A finger on the screen: in touch mode the list keeps no selected row, so it is laid out
        // from its header at the top, where a pull starts.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PullUpDownListView list = main.findViewById(R.id.lv_homepageList);
        // The seeded feed has six rows, one of each kind checked below.
        StandInRule.waitFor(() -> rows(list).getCount() == 6);

        assertTrue(texts(row(list, 0)).containsAll(List.of("天象厅观影票", "每人限抢一张", "免费福利", "即时抢票")));
        assertTrue(texts(row(list, 1)).containsAll(List.of("亲子科学夜", "报名时间：2030-05-01 至 2030-05-20", "人气：128")));
        assertTrue(texts(row(list, 2)).containsAll(List.of("新展厅开放", "资讯来源：场馆通讯")));
        assertTrue(texts(row(list, 3)).contains("航天专题"));
        assertTrue(texts(row(list, 4)).containsAll(List.of("一次难忘的观星", "二十组家庭在山顶看到了土星环")));
        assertTrue(texts(row(list, 5)).containsAll(List.of("天文科导", "王老师", "服务场馆：天文馆", "众筹：12")));
        ViewPager banners = main.findViewById(R.id.viewPager);
        assertEquals(3, banners.getAdapter().getCount());

        // A row opens its screen.
        row(list, 1).findViewById(R.id.ll_activityItem).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("亲子科学夜", ((Activities) opened.getSerializableExtra("activity")).getTitle());
        row(list, 3).findViewById(R.id.ll_infoItem).performClick();
        opened = shadowOf(main).getNextStartedActivity();
        assertEquals(SpecialInfoActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("302", opened.getStringExtra("id"));

        // A banner opens its screen.
        banners.findViewWithTag("http://api-host.example/img/banner-activity-101.png").performClick();
        opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("101", ((Activities) opened.getSerializableExtra("activity")).getId());

        // A story posted on the stand-in shows after a pull.
        JSONObject story = new JSONObject();
        story.put("data_type", "story");
        story.put("title", "雨中的植物园");
        // Empty detail and image: the row must still show with nothing in them.
        story.put("detail", "");
        story.put("image", "");
        standIn.store().object("homepage").getJSONArray("all_list").add(story);
        // The pull reloads the whole feed; the new story comes last, at position 6.
        pullDown(list);
        StandInRule.waitFor(() -> rows(list).getCount() == 7);
        assertTrue(texts(row(list, 6)).contains("雨中的植物园"));
    }

    /** Once ticket, activity and story rows were reused, an activity's row reused for another activity shows it. */
    @Test
    public void aReusedActivityRowShowsTheActivityOfItsNewPosition() {
        JSONArray feed = standIn.store().object("homepage").getJSONArray("all_list");
        JSONObject second = (JSONObject) feed.getJSONObject(1).clone();
        second.put("title", "星空摄影讲座");
        // A copy of row 1 goes in at 2, so two activity rows are neighbours and the feed has 7
        // rows.
        feed.add(2, second);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PullUpDownListView list = main.findViewById(R.id.lv_homepageList);
        StandInRule.waitFor(() -> rows(list).getCount() == 7);
        ListAdapter rows = rows(list);
        // the ticket, activity and story rows reused in place (no information row)
        View first = row(list, 1);
        // The activity row is rebound in place, then the ticket row (0) and the story row (5). The
        // information row (3) is left out.
        rows.getView(1, first, list);
        rows.getView(0, row(list, 0), list);
        rows.getView(5, row(list, 5), list);
        // Reused for position 2, the first row must show the copy's title, not row 1's.
        assertTrue(texts(rows.getView(2, first, list)).contains("星空摄影讲座"));
    }

    /** The feed's update each second stops with the screen. */
    @Test
    public void feedStopsUpdatingWithTheScreen() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        PullUpDownListView list = main.get().findViewById(R.id.lv_homepageList);
        StandInRule.waitFor(() -> rows(list).getCount() == 6);
        HomePageFragment home = (HomePageFragment) main.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Destroy must remove the pending message 1 that drives the update each second.
        main.pause().stop().destroy();
        assertFalse(home.handler.hasMessages(1));
    }

    /** A version reply that comes after the screen has gone offers nothing. */
    @Test
    public void aVersionReplyAfterTheScreenHasGoneOffersNothing() {
        // The screen is never resumed and is destroyed before the version reply comes back.
        Robolectric.buildActivity(MainActivity.class).create().start().stop().destroy();
        // No progress dialog left showing marks the version request as ended.
        StandInRule.waitFor(HomePageFragmentTest::noProgressShowing);
        assertEquals(0, offers().size());
    }

    @Test
    public void aNewerVersionOnTheStandInIsOffered() throws Exception {
        // The app's own version with the patch raised by one.
        standIn.store().object("version").put("version", localVersion(0, 0, 1));
        standIn.store().object("version").put("description", "修正若干问题");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        StandInRule.waitFor(() -> offers().size() == 1);
        AlertDialog offer = offers().get(0);
        assertTrue(offer.isShowing());
        assertEquals("版本更新", shadowOf(offer).getTitle().toString());
        assertEquals("修正若干问题", shadowOf(offer).getMessage().toString());
        assertFalse(main.isFinishing());
    }

    @Test
    public void onlyANumericallyHigherVersionIsOffered() throws Exception {
        // An older one (lower major, higher minor and patch) and the same one: nothing is offered.
        for (String version : new String[] {localVersion(-1, 5, 5), localVersion(0, 0, 0)}) {
            ShadowDialog.reset();
            standIn.store().object("version").put("version", version);
            Robolectric.buildActivity(MainActivity.class).setup();
            // A dialog must have shown and no progress dialog be left, so the reply has been
            // handled before nothing is asserted.
            StandInRule.waitFor(() -> !ShadowDialog.getShownDialogs().isEmpty() && noProgressShowing());
            // The version string is the failure message, naming which case offered an update.
            assertEquals(version, 0, offers().size());
        }
    }

    /** The app's own version with each of its three parts moved by the given amounts. */
    private static String localVersion(int major, int minor, int patch) throws PackageManager.NameNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        // versionName must have three dot-separated numeric parts, or parseInt or the index
        // throws.
        String[] parts = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName.split("\\.");
        return (Integer.parseInt(parts[0]) + major) + "." + (Integer.parseInt(parts[1]) + minor) + "."
                + (Integer.parseInt(parts[2]) + patch);
    }

    /** The update offers shown: alert dialogs that are not progress dialogs. */
    private static List<AlertDialog> offers() {
        List<AlertDialog> offers = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // ProgressDialog is an AlertDialog, so it is left out by hand.
            if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog) && dialog.isShowing()) {
                offers.add((AlertDialog) dialog);
            }
        }
        return offers;
    }

    private static boolean noProgressShowing() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                return false;
            }
        }
        return true;
    }

    private static View row(PullUpDownListView list, int position) {
        return rows(list).getView(position, null, list);
    }

    /** The list's own handling of a finger dragging it down by three header heights and letting go. */
    private static void pullDown(PullUpDownListView list) {
        long t = SystemClock.uptimeMillis();
        // The drag is three header heights, given in two moves, at half and at full.
        int drag = 3 * list.getResources().getDimensionPixelSize(R.dimen.pull_header_height);
        // Events go straight to onTouchEvent, past dispatch and interception, and are not
        // recycled.
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 10 + drag / 2, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 10 + drag, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 10, 10 + drag, 0));
    }
}
