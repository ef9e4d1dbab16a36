package com.zalnetec.coupe.company.app.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.data.ArticleManager;
import com.zalnetec.coupe.company.app.util.AppUtil;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Steps the older main screen's and articles' tests share: the session, screens, lists, pulls, pages. */
public final class OlderSteps {

    private OlderSteps() {
    }

    /** Runs the main looper for a moment. */
    public static void settle() {
        // Only tasks due within the 100 ms the clock advances run here. Later ones stay queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * A fresh start: the news list the app keeps while it runs is empty, and the main screen's
     * first-launch tip has been seen.
     */
    public static void freshStart(boolean tipSeen) {
        new ArticleManager().loadArticles().clear();
        // With tipSeen false nothing is written, so on a fresh Robolectric preference store the
        // tip shows.
        if (tipSeen) {
            AppUtil.putString(RuntimeEnvironment.getApplication(), "main_tip", "main_tip");
        }
    }

    /** The seeded user signed in, stored the way the main screen restores a session. */
    public static void signedIn() {
        Context context = RuntimeEnvironment.getApplication();
        AppUtil.putString(context, "login_token", "token-demo");
        AppUtil.putString(context, "login_nickname", "演示用户");
        AppUtil.putString(context, "login_icon_url", "http://api-host.example/img/avatar-demo.png");
        AppUtil.putString(context, "login_phone", "13800000000");
    }

    /** The Intent from started last, which must open screen. */
    public static Intent next(Activity from, Class<?> screen) {
        // getNextStartedActivity removes the Intent it returns, so the next call yields the one
        // after.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The text of view id in the row at position (after any header), as the list's adapter builds it. */
    public static String text(ListView list, int position, int id) {
        ListAdapter adapter = list.getAdapter();
        // Each call builds a new row rather than returning the one on screen. The header count is
        // added because the list's adapter counts headers as rows.
        View row = adapter.getView(position + list.getHeaderViewsCount(), null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Drags view's content by dy pixels (down > 0, up < 0) and lets go. */
    public static void pull(View view, int dy) {
        // All events share one down time, so they form a single gesture.
        long down = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        // The drag starts 20 px inside the edge it moves away from.
        float y = dy > 0 ? 20 : view.getHeight() - 20;
        touch(view, down, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 10; i++) {
            // Ten steps of a tenth each, so dy = 300 moves 30, 60, … 300 px from the start.
            touch(view, down, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f);
        }
        touch(view, down, MotionEvent.ACTION_UP, x, y + dy);
    }

    private static void touch(View view, long down, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Scrolls list to its last row. */
    public static void scrollToEnd(ListView list) {
        list.setSelection(list.getCount() - 1);
        settle();
    }

    /**
     * Does what the page's n-th call (from 0) of method on the app's page interface "androidsearch"
     * does: calls that @JavascriptInterface method of the object the screen gave webView, with the
     * call's arguments (quoted texts, lists of quoted texts, whole numbers).
     */
    public static void callFromPage(WebView webView, String html, String method, int n) throws Exception {
        // The argument text ends at the first ")", so a quoted argument holding one is cut short.
        // The method name goes into the pattern unquoted.
        Matcher m = Pattern.compile("androidsearch\\." + method + "\\(([^)]*)\\)").matcher(html);
        // find runs n + 1 times, so n = 2 leaves the third call matched.
        for (int i = 0; i <= n; i++) {
            assertTrue("the page makes no call " + method + " #" + n, m.find());
        }
        List<Object> args = new ArrayList<>();
        // Alternatives are tried left to right at each spot: a bracketed list, a single-quoted
        // text, then digits. Double quotes, signs and decimals are not read as such, so "1.5"
        // gives the two numbers 1 and 5.
        Matcher arg = Pattern.compile("\\[([^\\]]*)\\]|'([^']*)'|(\\d+)").matcher(m.group(1));
        while (arg.find()) {
            if (arg.group(1) != null) {
                List<String> texts = new ArrayList<>();
                Matcher text = Pattern.compile("'([^']*)'").matcher(arg.group(1));
                while (text.find()) {
                    texts.add(text.group(1));
                }
                // A bracketed list is passed as a String[], never as a List.
                args.add(texts.toArray(new String[0]));
            } else if (arg.group(2) != null) {
                args.add(arg.group(2));
            } else {
                // Digits beyond Integer.MAX_VALUE throw NumberFormatException.
                args.add(Integer.parseInt(arg.group(3)));
            }
        }
        Object bridge = shadowOf(webView).getJavascriptInterface("androidsearch");
        assertNotNull("the screen gave the page no interface", bridge);
        // Only the class's own methods are searched. The first one with this name wins whatever
        // its parameters, and invoke throws if the arguments don't fit.
        for (Method candidate : bridge.getClass().getDeclaredMethods()) {
            if (candidate.getName().equals(method) && candidate.isAnnotationPresent(JavascriptInterface.class)) {
                candidate.setAccessible(true);
                candidate.invoke(bridge, args.toArray());
                settle();
                return;
            }
        }
        throw new AssertionError("the screen's page interface has no " + method);
    }

    /** The older main screen's latest-news list. */
    public static MainNewestFragment news(MainActivity main) {
        return (MainNewestFragment) main.getSupportFragmentManager().findFragmentByTag("NEWS_TAG");
    }

    /** The view that opens the article in the row at position (after any header). */
    public static View row(ListView list, int position) {
        View row = list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
        return row.findViewById(R.id.ll_main_all_show);
    }
}
