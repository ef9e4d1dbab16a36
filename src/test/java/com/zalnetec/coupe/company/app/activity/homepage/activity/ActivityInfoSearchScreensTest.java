package com.zalnetec.coupe.company.app.activity.homepage.activity;

import static com.zalnetec.coupe.company.app.testing.Screens.open;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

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
 * starts it.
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
        Activities hosted = standIn.store().find("activities", "id", "101").toJavaObject(Activities.class);
        MyHostActivity host = open(MyHostActivity.class, new Intent().putExtra("activity", hosted));
        ViewGroup tabs = (ViewGroup) ((ViewGroup) host.findViewById(R.id.dropDownMenu)).getChildAt(0);
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();
        Intent signIntent = shadowOf(host).getNextStartedActivity();
        assertEquals(SignActivity.class.getName(), signIntent.getComponent().getClassName());
        assertEquals("activity", signIntent.getStringExtra("classType"));
        open(SignActivity.class, signIntent);
    }
}
