package com.zalnetec.coupe.company.app.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import com.zalnetec.coupe.company.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PullUpDownListViewTest {

    private PullUpDownListView list;
    private int refreshes, loads;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new PullUpDownListView(activity);
        list.setListViewListener(new PullUpDownListView.IListViewListener() {
            @Override
            public void onRefresh() {
                refreshes++;
            }

            @Override
            public void onLoadMore() {
                loads++;
            }
        });
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b")));
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startPullRefreshLoadsTheFirstPageBelowTheListsOwnHeaderRow() {
        list.setPullRefreshEnable(false);
        list.startPullRefresh();
        assertEquals(1, refreshes);
        // Screens read their rows at position - 1.
        assertEquals("a", list.getItemAtPosition(1));
    }

    @Test
    public void footerTapLoadsMoreOnlyWhileEnabledAndOnceUntilStopped() {
        View footerHint = list.getAdapter().getView(list.getCount() - 1, null, list).findViewById(R.id.tv_pullFooterHint);
        footerHint.performClick();
        assertEquals(0, loads);

        list.setPullLoadEnable(true);
        footerHint.performClick();
        footerHint.performClick();
        assertEquals(1, loads);

        list.stopLoadMore();
        footerHint.performClick();
        assertEquals(2, loads);
    }

    @Test
    public void draggingUpAtTheEndLoadsMore() {
        list.setPullLoadEnable(true);
        drag(400, 100);
        assertEquals(1, loads);
    }

    @Test
    public void draggingDownAtTheTopRefreshes() {
        drag(100, 400);
        assertEquals(1, refreshes);
    }

    private void drag(float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, fromY + (toY - fromY) * i / 10, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 50, toY, 0));
    }
}
