/*
 * Follows MagazineActivity from its first load to the full-screen picture viewer: the list is
 * filled from the store's oldMagazines, a pull-down gesture reloads it after a new issue is added,
 * a cell opens MagazineShowContentActivity with the issue's link, and ImageShowActivity zooms on a
 * double tap, pages, and closes on a single tap. Cells are built through the list and grid
 * adapters, three magazines to a row, instead of being found on screen. Touches are raw
 * MotionEvents, and the main looper is idled by hand so work posted with a delay gets to run.
 */
package com.zalnetec.coupe.company.app.activity.magazine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.testing.StandInRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** B12: the older version's magazines, refreshed, an issue opened and its pictures shown full screen. */
@RunWith(RobolectricTestRunner.class)
public class MagazineActivityTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    private static void settle() {
        // Advances the Robolectric clock by 100 ms and runs the main-thread tasks due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The cell of the position-th magazine, as the list's row for it builds it. */
    private static View cell(ListView list, int position) {
        // Each list row holds a GridView of up to three magazines, so magazine n is row n / 3,
        // cell n % 3; for example magazine 3 is row 1, cell 0.
        View row = list.getAdapter().getView(position / 3, null, list);
        GridView grid = (GridView) row.findViewById(R.id.grv_magazine_show);
        return grid.getAdapter().getView(position % 3, null, grid);
    }

    private static String title(ListView list, int position) {
        return ((TextView) cell(list, position).findViewById(R.id.txt_magazine_list_item)).getText().toString();
    }

    private static void touch(View view, long downTime, int action, float x, float y) {
        // obtain takes the down time and the event time apart; giving every event of a gesture the
        // same down time ties the MOVE and UP events to their DOWN.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        // Events from obtain come from a pool and are handed back once dispatched.
        event.recycle();
    }

    private static void tap(View view, float x, float y) {
        // Down and up at one point with no clock advance between them make one tap.
        long down = SystemClock.uptimeMillis();
        touch(view, down, MotionEvent.ACTION_DOWN, x, y);
        touch(view, down, MotionEvent.ACTION_UP, x, y);
    }

    private static float scale(ImageView image) {
        // The image matrix is nine floats in row-major order; MSCALE_X is its horizontal scale,
        // used as the zoom factor.
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Test
    public void listRefreshedAnIssueOpenedAndItsPicturesZoomedFullScreen() {
        MagazineActivity activity = Robolectric.buildActivity(MagazineActivity.class).setup().get();
        StandInRule.waitFor(() -> activity.listView.getAdapter() != null && !activity.loadingDialog.isShowing());
        // Four seeded issues fill two rows of three, and the newest comes first: position 0 is
        // issue 4 and position 3, the first cell of row 1, is issue 1.
        assertEquals(2, activity.listView.getAdapter().getCount());
        assertEquals("科普画报 2015年第4期", title(activity.listView, 0));
        assertEquals("科普画报 2015年第1期", title(activity.listView, 3));

        // A new issue comes out; pulling the list down shows it first.
        JSONObject issue = new JSONObject();
        issue.put("id", "m5");
        issue.put("title", "科普画报 2015年第5期");
        issue.put("magazinecol", "http://portal.example/img/magazine-m5.png");
        issue.put("link_url", "http://portal.example/magazine/m5.html");
        issue.put("pages", JSONArray.parseArray("[\"http://portal.example/img/magazine-m5-p1.png\","
                + "\"http://portal.example/img/magazine-m5-p2.png\"]"));
        issue.put("update_time", "2015-05-01 08:00:00");
        standIn.store().list("oldMagazines").add(issue);
        // Seven events: a down at y 50, five moves 60 px apart, an up at y 410, so the list is
        // dragged 360 px down from its top.
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= 6; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            touch(activity.listView, down, action, 100, 50 + i * 60);
        }
        // The loading dialog is up straight after the release, before the reload ends.
        assertTrue(activity.loadingDialog.isShowing());
        StandInRule.waitFor(() -> !activity.loadingDialog.isShowing());
        // Four seeded issues plus the added one, with the added issue first.
        assertEquals(5, activity.magazines.size());
        assertEquals("科普画报 2015年第5期", title(activity.listView, 0));

        // The click goes to the fl_show frame inside the cell, not to the cell view.
        cell(activity.listView, 0).findViewById(R.id.fl_show).performClick();
        // getNextStartedActivity removes the intent from the queue, so it is read once and reused
        // to build the content screen.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(MagazineShowContentActivity.class.getName(), opened.getComponent().getClassName());
        MagazineShowContentActivity content = Robolectric.buildActivity(MagazineShowContentActivity.class, opened).setup().get();
        WebView page = (WebView) content.findViewById(R.id.wbv_magin_show);
        assertEquals("http://portal.example/magazine/m5.html", shadowOf(page).getLastLoadedUrl());

        String[] pictures = {"http://portal.example/img/magazine-m5-p1.png", "http://portal.example/img/magazine-m5-p2.png"};
        // The viewer gets its picture URLs and starting index as extras; the indicator shows index
        // + 1 over the count.
        Intent show = new Intent().putExtra("image_urls", pictures).putExtra("image_index", 0);
        ImageShowActivity images = Robolectric.buildActivity(ImageShowActivity.class, show).setup().get();
        TextView indicator = (TextView) images.findViewById(R.id.indicator);
        assertEquals("1/2", indicator.getText().toString());
        ImageView picture = (ImageView) images.findViewById(R.id.image);
        View loading = images.findViewById(R.id.loading);
        // The spinner must be gone and the bitmap in Universal Image Loader's memory cache before
        // the fitted scale is measured.
        StandInRule.waitFor(() -> loading.getVisibility() == View.GONE
                && !MemoryCacheUtils.findCachedBitmapsForImageUri(pictures[0], ImageLoader.getInstance().getMemoryCache()).isEmpty());
        settle();

        // A double tap zooms the picture to twice its fitted size.
        float fitted = scale(picture);
        // Taps go to the centre of the picture view.
        float x = picture.getWidth() / 2f;
        float y = picture.getHeight() / 2f;
        tap(picture, x, y);
        // Each tap is followed by a settle so the second tap arrives after the first one's posted
        // work has run.
        settle();
        tap(picture, x, y);
        settle();
        assertEquals(2 * fitted, scale(picture), 0.01f);

        // The indicator changes as soon as the page is set, so it is read without settling.
        images.viewPager.setCurrentItem(1);
        assertEquals("2/2", indicator.getText().toString());

        // One tap on the picture closes the viewer.
        tap(picture, x, y);
        // 500 ms lets the single tap be told apart from a double tap before the viewer finishes;
        // the content screen below stays open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(images.isFinishing());
        assertFalse(content.isFinishing());
    }
}
