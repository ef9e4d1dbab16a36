/*
 * Drives two screens through Robolectric. For stored activity 101, under a host token, the
 * participants screen's last drop-down tab must start SignActivity with classType "activity", and
 * that intent must then open. On the activity list, the sort menu adapter must clear a row's pink
 * background when the same view is rebound to a different position. tearDown empties the static
 * token after each test so a sign-in does not carry into the next one.
 */
package com.zalnetec.coupe.company.app.activity.homepage.activity;

import static com.zalnetec.coupe.company.app.testing.Screens.open;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.model.Activities;
import com.zalnetec.coupe.company.app.testing.StandInRule;
import com.zalnetec.coupe.company.app.utils.ConstantUtils;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The activity screen the job tests (ActivityJobsTest, InformationJobsTest,
 * SearchBannerMediaJobsTest) don't open: the sign-in scanner, as a host's participants screen
 * starts it; and the activity list's sort menu as its rows are reused.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityInfoSearchScreensTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    @After
    public void tearDown() {
        ConstantUtils.token = "";
    }

    @Test
    public void theParticipantsScanTabOpensTheScanner() {
        ConstantUtils.token = "token-activity-host";
        // Record 101 is read from the rule's store and converted to the Activities model so it can
        // travel as the intent's serializable extra.
        Activities hosted = standIn.store().find("activities", "id", "101").toJavaObject(Activities.class);
        MyHostActivity host = open(MyHostActivity.class, new Intent().putExtra("activity", hosted));
        // The drop-down's first child holds the tab headers, and the last of them (child count
        // minus one) is the one clicked.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) host.findViewById(R.id.dropDownMenu)).getChildAt(0);
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();
        // getNextStartedActivity only returns the intent the click started; open then launches
        // SignActivity with it, so the test also fails if that screen cannot be created from these
        // extras.
        Intent signIntent = shadowOf(host).getNextStartedActivity();
        assertEquals(SignActivity.class.getName(), signIntent.getComponent().getClassName());
        assertEquals("activity", signIntent.getStringExtra("classType"));
        open(SignActivity.class, signIntent);
    }

    /** The sort menu's selected (pink) row, reused for another sort, loses its pink. */
    @Test
    public void theSelectedSortRowReusedForAnotherSortIsNotPink() {
        ActivityListActivity activities = open(ActivityListActivity.class, new Intent());
        ListView sorts = ((SortFragment) activities.getSupportFragmentManager().findFragmentById(R.id.ll_activityList)).getListView();
        // Position 1 is built with no view to recycle and is expected to carry the pink color,
        // marking it as the selected sort.
        View row = sorts.getAdapter().getView(1, null, sorts);
        assertEquals(activities.getResources().getColor(R.color.pink), ((ColorDrawable) row.getBackground()).getColor());
        // Passing row back as convertView makes the adapter rebind that same view for position 2,
        // after which its ColorDrawable must read 0 (transparent).
        sorts.getAdapter().getView(2, row, sorts);
        assertEquals(0, ((ColorDrawable) row.getBackground()).getColor());
    }
}
