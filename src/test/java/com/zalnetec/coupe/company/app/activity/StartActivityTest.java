/*
 * Checks StartActivity's splash countdown under Robolectric, advancing the paused main looper one
 * second at a time through second(). The first test reads the countdown text each second and
 * expects MainActivity to start, and the splash to finish, after the third. The second points the
 * HTTP proxy at a socket that never answers, so the startup request stays pending with its wait
 * dialog showing while the countdown is tapped. The third presses back and destroys the activity,
 * then expects nothing to start when the countdown would have run out.
 */
package com.zalnetec.coupe.company.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.testing.StandInRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.time.Duration;

/** S1: the app launches, counts 3-2-1 and opens the tabs, or opens them at once when the countdown is tapped. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void countsDownThreeTwoOneThenOpensTheTabs() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        TextView countDown = start.findViewById(R.id.tv_countDown);

        assertEquals("3 跳过", countDown.getText().toString());
        second();
        assertEquals("2 跳过", countDown.getText().toString());
        // Nothing may start before the countdown reaches its end.
        assertNull(shadowOf(start).getNextStartedActivity());
        second();
        assertEquals("1 跳过", countDown.getText().toString());
        assertFalse(start.isFinishing());
        second();

        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());
    }

    @Test
    public void tappingTheCountdownOpensTheTabsAtOnceAndOnlyOnce() throws Exception {
        String port = System.getProperty("http.proxyPort");
        StartActivity start;
        // The startup request is still waiting for its answer when the countdown is tapped.
        try (ServerSocket silent = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
            start = Robolectric.buildActivity(StartActivity.class).setup().get();
            Dialog wait = ShadowDialog.getLatestDialog();
            assertTrue(wait.isShowing());

            start.findViewById(R.id.tv_countDown).performClick();
            // The tap must also close the wait dialog of the pending request.
            assertFalse(wait.isShowing());
        } finally {
            // The proxy port is restored even if a check above fails, so later tests reach the
            // server again.
            System.setProperty("http.proxyPort", port);
        }

        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());
        // The countdown running out afterwards starts nothing more.
        second();
        second();
        second();
        // Three more seconds cover the whole countdown, so a second start would show up here.
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void backDuringTheCountdownOpensNothingLater() {
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();

        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        second();
        second();
        second();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    private static void second() {
        // Moves the clock forward one second and runs whatever falls due, which is one step of the
        // countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
