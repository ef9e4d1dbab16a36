package com.zalnetec.coupe.company.app.activity.homepage.activity;

import static com.zalnetec.coupe.company.app.testing.Screens.open;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.PopupWindow;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.model.Activities;
import com.zalnetec.coupe.company.app.testing.StandInRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** E2's party-size chooser on the application form. */
@RunWith(RobolectricTestRunner.class)
public class PartySizePopupTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    /** Closed by a touch outside or back (a plain dismiss), the chooser undims the form. */
    @Test
    public void closingTheChooserWithoutItsButtonsUndimsTheForm() {
        FillApplyInfoActivity fill = open(FillApplyInfoActivity.class, new Intent().putExtra("activity",
                standIn.store().find("activities", "id", "106").toJavaObject(Activities.class)));
        fill.findViewById(R.id.et_participants).performClick();
        PopupWindow chooser = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(0.6f, fill.getWindow().getAttributes().alpha, 0f);
        chooser.dismiss();
        assertEquals(1f, fill.getWindow().getAttributes().alpha, 0f);
    }
}
