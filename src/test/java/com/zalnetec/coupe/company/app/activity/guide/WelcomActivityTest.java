/*
 * Covers the welcome screen's two paths, chosen by the saved WELCONE_FIRST value set against the
 * version the tests expect, 1.0.0. A missing or different value shows the four-page guide and
 * saves 1.0.0; an equal value shows the splash, which fetches the ad URL and moves on by itself.
 * Both paths start MainActivity, and the first test carries on into the main screen's tip and its
 * result. OlderSteps.freshStart(false) runs before each test, and the tests that need a later run
 * save the value before the screen is built.
 */
package com.zalnetec.coupe.company.app.activity.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.main.MainActivity;
import com.zalnetec.coupe.company.app.activity.main.OlderSteps;
import com.zalnetec.coupe.company.app.activity.main.ShowMainTipShowActivity;
import com.zalnetec.coupe.company.app.testing.StandInRule;
import com.zalnetec.coupe.company.app.util.AppUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** B1: the first run's guide, a later run's splash with the ad, and the way into the main screen. */
@RunWith(RobolectricTestRunner.class)
public class WelcomActivityTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    private Context context;

    @Before
    public void freshStart() {
        context = RuntimeEnvironment.getApplication();
        OlderSteps.freshStart(false);
    }

    @Test
    public void theFirstRunShowsTheFourGuidePagesAndEntersTheMainScreen() {
        WelcomActivity welcome = Robolectric.buildActivity(WelcomActivity.class).setup().get();
        ViewPager pager = (ViewPager) welcome.findViewById(R.id.showwelom_page);
        assertNotNull(pager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("1.0.0", AppUtil.getValue(context, "WELCONE_FIRST"));

        // Pages 1, 2 and 3 in turn; after the looper settles, currentPage must follow each change.
        for (int page = 1; page < 4; page++) {
            pager.setCurrentItem(page);
            OlderSteps.settle();
            assertEquals(page, welcome.currentPage);
        }
        // The view that ends the guide is found inside the pager, which is on its last page by
        // now.
        pager.findViewById(R.id.guice_show).performClick();
        assertTrue(welcome.isFinishing());
        Intent main = OlderSteps.next(welcome, MainActivity.class);

        // The main screen's first launch shows its tip; tapping it shows the left menu's hint.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, main).setup();
        MainActivity home = controller.get();
        // The main screen's first launch starts the tip screen.
        Intent tipIntent = OlderSteps.next(home, ShowMainTipShowActivity.class);
        ShowMainTipShowActivity tip = Robolectric.buildActivity(ShowMainTipShowActivity.class, tipIntent).setup().get();
        tip.findViewById(R.id.ll_show1).performClick();
        assertTrue(tip.isFinishing());
        // The tip finishes with result code 1; feeding that code back against the tip's intent
        // shows the left-menu hint.
        assertEquals(1, shadowOf(tip).getResultCode());
        shadowOf(home).receiveResult(tipIntent, 1, null);
        assertEquals(android.view.View.VISIBLE, home.findViewById(R.id.img_left_menu_hint).getVisibility());
    }

    @Test
    public void aLaterRunShowsTheSplashWithTheAdAndItsVersionThenTheMainScreen() {
        // Saving the current version before the screen is built makes this a later run.
        AppUtil.saveValue(context, "WELCONE_FIRST", "1.0.0");
        WelcomActivity welcome = Robolectric.buildActivity(WelcomActivity.class).setup().get();
        // No pager is inflated on the splash path.
        assertNull(welcome.findViewById(R.id.showwelom_page));
        assertEquals("1.0.0 for android", ((TextView) welcome.findViewById(R.id.txt_shows)).getText().toString());

        // The ad URL is waited for on the field, and it must also be saved under welcome_img_url.
        StandInRule.waitFor(() -> "http://server.example/img/ad-welcome.png".equals(welcome.adUrl));
        assertEquals("http://server.example/img/ad-welcome.png", AppUtil.getValue(context, "welcome_img_url"));

        // Once the next screen has started, the progress bar is at 100 and the splash is
        // finishing; peek leaves the intent for next to take.
        StandInRule.waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        assertEquals(100, ((ProgressBar) welcome.findViewById(R.id.prb_welcom_show)).getProgress());
        assertTrue(welcome.isFinishing());
        OlderSteps.next(welcome, MainActivity.class);
    }

    @Test
    public void theGuideShowsAgainAfterAnUpdate() {
        // An older saved version counts as unseen: the guide shows and the value is raised to
        // 1.0.0.
        AppUtil.saveValue(context, "WELCONE_FIRST", "0.9.0");
        WelcomActivity welcome = Robolectric.buildActivity(WelcomActivity.class).setup().get();
        assertNotNull(welcome.findViewById(R.id.showwelom_page));
        assertNull(welcome.findViewById(R.id.txt_shows));
        assertEquals("1.0.0", AppUtil.getValue(context, "WELCONE_FIRST"));
    }
}
