/*
 * Checks MainActivity's bottom tabs and its unread dot under Robolectric, with StandInRule serving
 * the app's requests. The tab tests click a tab's button and let the main looper run. They then
 * use assertTabShown to check that only that button is selected and that exactly one visible child
 * of the fragment container shows the expected title. One test repeats this after the activity is
 * recreated. The dot tests write the stored boolean into shared preferences and send the broadcast
 * that makes the activity read it again.
 */
package com.zalnetec.coupe.company.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.testing.StandInRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** S2: each of the four tabs shows its screen, and the unread dot follows the stored flag. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void eachTabShowsItsScreen() {
        // The home tab is checked before any click, so the selection the activity makes on its own
        // is covered too.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertTabShown(main, R.id.btn_homepage, "App");

        click(main, R.id.btn_circle);
        assertTabShown(main, R.id.btn_circle, "圈子");
        click(main, R.id.btn_shop);
        assertTabShown(main, R.id.btn_shop, "商城");
        click(main, R.id.btn_me);
        assertTabShown(main, R.id.btn_me, "我的");
        // Back to a tab seen before: the same screen is shown again.
        click(main, R.id.btn_homepage);
        assertTabShown(main, R.id.btn_homepage, "App");
        click(main, R.id.btn_shop);
        assertTabShown(main, R.id.btn_shop, "商城");
    }

    @Test
    public void theScreenMadeAgainKeepsItsTabAndTheOthersStillOpen() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        click(controller.get(), R.id.btn_shop);

        // recreate destroys and rebuilds the activity from its saved state; the shop tab must
        // still be selected afterwards and the other tabs must still open.
        controller.recreate();
        idle();
        MainActivity main = controller.get();
        assertTabShown(main, R.id.btn_shop, "商城");
        click(main, R.id.btn_circle);
        assertTabShown(main, R.id.btn_circle, "圈子");
        click(main, R.id.btn_homepage);
        assertTabShown(main, R.id.btn_homepage, "App");
    }

    @Test
    public void unreadDotFollowsTheStoredFlag() {
        // The flag is written before setup, so the activity finds it on its first read of the
        // preferences.
        setUnread(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View dot = main.findViewById(R.id.iv_unreadNum);
        assertEquals(View.VISIBLE, dot.getVisibility());

        setUnread(false);
        // The dot changes only when this broadcast arrives; idling lets the receiver run before
        // the visibility is checked.
        main.sendBroadcast(new Intent("action.receiver.message.unread.updated"));
        idle();
        assertEquals(View.GONE, dot.getVisibility());

        setUnread(true);
        main.sendBroadcast(new Intent("action.receiver.message.unread.updated"));
        idle();
        assertEquals(View.VISIBLE, dot.getVisibility());
    }

    @Test
    public void withNoStoredFlagTheDotIsHidden() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Nothing is written to the preferences in this test, so a missing key must count as not
        // unread.
        assertEquals(View.GONE, main.findViewById(R.id.iv_unreadNum).getVisibility());
    }

    private static void setUnread(boolean unread) {
        // commit writes synchronously rather than in the background, so the value is in place
        // before the activity reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("unread_dot", Context.MODE_PRIVATE)
                .edit().putBoolean("if_unread", unread).commit();
    }

    private static void click(MainActivity main, int tab) {
        // Each click is followed by idle, so fragment changes posted to the main looper finish
        // before any check.
        main.findViewById(tab).performClick();
        idle();
    }

    /** Only the tab's button is selected, and the one screen shown in the container has this title. */
    private static void assertTabShown(MainActivity main, int tab, String title) {
        // Each of the four buttons must be selected exactly when it is the one passed in.
        for (int id : new int[] {R.id.btn_homepage, R.id.btn_circle, R.id.btn_shop, R.id.btn_me}) {
            assertEquals(id == tab, main.findViewById(id).isSelected());
        }
        ViewGroup container = main.findViewById(R.id.fragment_container);
        List<View> shown = new ArrayList<>();
        // Screens for other tabs can stay in the container, so only VISIBLE children are
        // collected, and exactly one must remain.
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i).getVisibility() == View.VISIBLE) {
                shown.add(container.getChildAt(i));
            }
        }
        assertEquals(1, shown.size());
        TextView titleText = shown.get(0).findViewById(R.id.tv_titleText);
        assertEquals(title, titleText.getText().toString());
        assertFalse(main.isFinishing());
        // isShown is false if any ancestor up to the window is hidden, so this checks the title is
        // really on screen.
        assertTrue(titleText.isShown());
    }

    private static void idle() {
        // Runs every message due now on the paused main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
