package com.zalnetec.coupe.company.app.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnetec.coupe.company.app.view.PullUpDownListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Steps the job tests share: opening a started screen, reading what a view and a list show, waiting
 * for a list's countdown to end, fetching a page.
 */
public final class Screens {

    /**
     * Holds static steps only, so it has no instances.
     */
    private Screens() {
    }

    /**
     * Runs screen with the Intent its starter gave (which, if it names a screen, must name this
     * one), and checks it opened and stays open.
     */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // A null intent means the starter never started a screen, for example
        // getNextStartedActivity found none.
        assertNotNull(screen.getSimpleName() + " not started", intent);
        // An intent with no component (action only) is not checked against screen.
        if (intent.getComponent() != null) {
            assertEquals(screen.getName(), intent.getComponent().getClassName());
        }
        // Sets the component to exactly this screen, so buildActivity starts it whatever the
        // intent named.
        intent.setClass(RuntimeEnvironment.getApplication(), screen);
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Runs the work that creating the screen posted, so a screen that finishes itself in a
        // posted step is caught below.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.getSimpleName() + " finished", activity.isFinishing());
        return activity;
    }

    /** The texts of view and of every TextView inside it, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Collects depth first in child order; a view that is neither a TextView nor a ViewGroup
        // adds nothing.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The rows of a list, without the headers and footers a pull list adds. */
    public static ListAdapter rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // A ListView with headers or footers wraps its adapter, so the count from the wrapper
        // would include them. Any other adapter, or null, comes back as it is.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** Waits until each request sent has its answer (the progress dialog each shows till then is gone). */
    public static void answered() {
        // Also passes at once when no dialog has been shown yet, so call it only after the
        // request's dialog is up.
        StandInRule.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    /**
     * Once the screen's first page is answered, refreshes its pull list and then loads more, each
     * once the request before has its answer; for a list the stand-in answers without rows
     * (StandInRule#withoutList), which stays empty.
     */
    public static void refreshAndLoadMore(PullUpDownListView.IListViewListener screen, ListView list) {
        // Waiting between the steps keeps the refresh from being sent before the first page's
        // answer, and the load-more from being sent before the refresh's answer.
        answered();
        screen.onRefresh();
        answered();
        screen.onLoadMore();
        answered();
        assertEquals(0, rows(list).getCount());
    }

    /**
     * Whether the countdown thread that rows keep (their field "thread", started with the list) has
     * ended or ends within 3 s.
     */
    public static boolean countdownEnds(ListAdapter rows) throws ReflectiveOperationException, InterruptedException {
        // Looks only at the adapter's own class and not its superclasses, so a missing field
        // throws NoSuchFieldException.
        Field field = rows.getClass().getDeclaredField("thread");
        field.setAccessible(true);
        Thread thread = (Thread) field.get(rows);
        // Returns after at most 3000 ms even if the thread still runs. A thread that was never
        // started counts as ended.
        thread.join(3000);
        return !thread.isAlive();
    }

    /** What a GET of url answers, through the stand-in as a web view loads it; it must answer 200. */
    public static byte[] fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // The status is checked first, because getInputStream throws on an error status.
            assertEquals(url, 200, connection.getResponseCode());
            try (InputStream in = connection.getInputStream()) {
                return in.readAllBytes();
            }
        } finally {
            // Runs even when the status assertion fails.
            connection.disconnect();
        }
    }

    /** The page at url (see fetch), as text. */
    public static String page(String url) throws IOException {
        // Bytes that are not valid UTF-8 become replacement characters.
        return new String(fetch(url), StandardCharsets.UTF_8);
    }
}
