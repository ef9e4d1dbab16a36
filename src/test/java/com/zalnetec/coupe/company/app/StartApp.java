/*
 * Runs the app end to end under Robolectric against a StandInServer and prints what the first
 * screens show. The run method starts the server and builds StartActivity. It then steps the main
 * looper one second at a time, printing the countdown text, until that activity has started
 * another, and builds MainActivity from that intent. It waits for the home feed list to have rows,
 * then walks the decor view and any showing dialogs through print. The server is stopped in a
 * finally block, so it stops even when a step throws.
 */
package com.zalnetec.coupe.company.app;

import static com.zalnetec.coupe.company.app.testing.Screens.rows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnetec.coupe.company.app.activity.MainActivity;
import com.zalnetec.coupe.company.app.activity.StartActivity;
import com.zalnetec.coupe.company.app.testing.StandInRule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.StandInServer;

/**
 * Starts the app, not a test (its name is outside surefire's default includes): `mvn -q test
 * -Dtest=StartApp` starts the stand-in server and the app under Robolectric from StartActivity,
 * lets the splash count down, follows it to MainActivity, lets the home feed load from the
 * stand-in, and prints the texts the screen shows (list rows one by one).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void run() throws Exception {
        StandInServer server = StandInServer.start();
        try {
            StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
            System.out.println("== StartActivity");
            TextView countDown = start.findViewById(R.id.tv_countDown);
            Intent next = null;
            // Each pass prints the current countdown and advances the paused main looper by one
            // second so its delayed messages run; the loop has no other exit, so it keeps going
            // until StartActivity records a started activity.
            while (next == null) {
                System.out.println(countDown.getText());
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                next = shadowOf(start).getNextStartedActivity();
            }

            // Built from the captured intent, so MainActivity gets whatever extras StartActivity
            // put in it.
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            ListView feed = main.findViewById(R.id.lv_homepageList);
            StandInRule.waitFor(() -> rows(feed).getCount() > 0);
            // Lets messages posted within the next 100 ms run, so views filled after the first
            // rows arrive are laid out before printing.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            System.out.println("== " + main.getClass().getSimpleName());
            print(main.getWindow().getDecorView(), "");
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing()) {
                    System.out.println("== dialog");
                    print(dialog.getWindow().getDecorView(), "");
                }
            }
        } finally {
            server.stop();
        }
    }

    /** Prints the texts of the views shown under view; a list's rows each under a line of their own. */
    private static void print(View view, String indent) {
        // Hidden or zero-height views are skipped along with everything under them, so only what
        // is laid out on screen gets printed.
        if (view.getVisibility() != View.VISIBLE || view.getHeight() == 0) {
            return;
        }
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            ListAdapter adapter = list.getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                // Rows are taken from the adapter rather than from the list's children, so rows
                // the list has not laid out are printed too; a fresh row has no parent, so it is
                // measured at the list's width with unbounded height and laid out, which gives the
                // height check below a real size.
                View row = adapter.getView(i, null, list);
                if (row.getParent() == null) {
                    row.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
                }
                if (row.getVisibility() == View.VISIBLE && row.getHeight() > 0) {
                    System.out.println(indent + "-- row " + i);
                    print(row, indent + "   ");
                }
            }
        } else if (view instanceof ViewPager && ((ViewPager) view).getAdapter() != null) {
            // A pager prints only its picture count, not the content of its pages.
            System.out.println(indent + "[" + ((ViewPager) view).getAdapter().getCount() + " pictures]");
        } else if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Empty texts are skipped, and a selected view such as a chosen tab is marked.
            if (text.length() > 0) {
                System.out.println(indent + text + (view.isSelected() ? "  (selected)" : ""));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
