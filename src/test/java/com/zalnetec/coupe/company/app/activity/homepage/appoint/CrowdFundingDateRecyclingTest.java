package com.zalnetec.coupe.company.app.activity.homepage.appoint;

import static com.zalnetec.coupe.company.app.activity.homepage.appoint.AppointScreens.plain;
import static com.zalnetec.coupe.company.app.activity.homepage.appoint.AppointScreens.signIn;
import static com.zalnetec.coupe.company.app.activity.homepage.appoint.AppointScreens.waitForRows;
import static com.zalnetec.coupe.company.app.testing.Screens.open;
import static com.zalnetec.coupe.company.app.testing.Screens.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.testing.StandInRule;
import com.zalnetec.coupe.company.app.utils.ConstantUtils;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** P7's date list on the crowd-funding wish screen. */
@RunWith(RobolectricTestRunner.class)
public class CrowdFundingDateRecyclingTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    @After
    public void signOut() {
        ConstantUtils.token = "";
    }

    /** A picked date's row, reused for an unpicked date as the list scrolls, shows it unpicked. */
    @Test
    public void aPickedRowReusedForAnotherDateShowsThatDatesOwnBox() {
        signIn("1", "token-demo");
        CrowdFundingActivity wish = open(CrowdFundingActivity.class, plain(CrowdFundingActivity.class).putExtra("venue_id", "v1"));
        ListView dates = wish.findViewById(R.id.lv_dateList);
        waitForRows(dates, 3);
        View row = rows(dates).getView(0, null, dates);
        row.findViewById(R.id.ll_date).performClick();
        assertEquals(R.mipmap.checkbox_graph, box(row));

        row = rows(dates).getView(1, row, dates);
        assertEquals(R.mipmap.checkbox_line, box(row));
        assertEquals(R.mipmap.checkbox_graph, box(rows(dates).getView(0, row, dates)));
    }

    private static int box(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.iv_choose)).getDrawable()).getCreatedFromResId();
    }
}
