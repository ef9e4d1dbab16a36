package com.zalnetec.coupe.company.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The pull gestures the older screens' list refresh and paging rest on. */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private int refreshes;
    private int headerRefreshes;
    private int footerRefreshes;

    private void fill(ListView list, int rows) {
        String[] items = new String[rows];
        for (int i = 0; i < rows; i++) {
            items[i] = "row " + i;
        }
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items));
    }

    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    /** A drag from y=from to y=to in five moves, then the finger lifts. */
    private static void drag(View view, float from, float to) {
        long down = SystemClock.uptimeMillis();
        send(view, down, MotionEvent.ACTION_DOWN, from);
        for (int i = 1; i <= 5; i++) {
            send(view, down, MotionEvent.ACTION_MOVE, from + (to - from) * i / 5);
        }
        send(view, down, MotionEvent.ACTION_UP, to);
    }

    private static void send(View view, long downTime, int action, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, 240, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private PullToRefreshListView refreshList(int rows) {
        PullToRefreshListView list = new PullToRefreshListView(context, null);
        fill(list, rows);
        list.setonRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh() {
                refreshes++;
            }
        });
        layOut(list);
        return list;
    }

    private PullToRefreshViewV2 pullView(int rows) {
        PullToRefreshViewV2 pullView = new PullToRefreshViewV2(context, null);
        ListView list = new ListView(context);
        fill(list, rows);
        pullView.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        pullView.setOnHeaderRefreshListener(new HeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshViewV2 view) {
                headerRefreshes++;
            }
        });
        pullView.setOnFooterRefreshListener(new FooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshViewV2 view) {
                footerRefreshes++;
            }
        });
        layOut(pullView);
        return pullView;
    }

    @Test
    public void listPulledDownFullyAtItsTopRefreshesOnce() {
        PullToRefreshListView list = refreshList(40);
        drag(list, 100, 400);
        assertEquals(1, refreshes);
        assertEquals(0, list.getPaddingTop());
    }

    @Test
    public void listPulledDownShortDoesNotRefresh() {
        drag(refreshList(40), 100, 160);
        assertEquals(0, refreshes);
    }

    @Test
    public void scrolledListDraggedDownDoesNotRefresh() {
        PullToRefreshListView list = refreshList(40);
        list.setSelection(20);
        layOut(list);
        drag(list, 100, 400);
        assertEquals(0, refreshes);
    }

    @Test
    public void containerPulledDownAtTheTopRefreshesItsHeader() {
        PullToRefreshViewV2 pullView = pullView(40);
        drag(pullView, 100, 400);
        assertEquals(1, headerRefreshes);
        assertEquals(0, footerRefreshes);
        assertEquals(0, pullView.getScrollY());
    }

    @Test
    public void containerPulledUpAtTheEndLoadsMoreUntilComplete() {
        PullToRefreshViewV2 pullView = pullView(3);
        drag(pullView, 400, 100);
        assertEquals(1, footerRefreshes);
        assertEquals(0, headerRefreshes);
        assertTrue(pullView.getScrollY() > 0);
        pullView.onFooterRefreshComplete();
        assertEquals(0, pullView.getScrollY());
    }
}
