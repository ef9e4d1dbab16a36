package com.zalnetec.coupe.company.app.activity.mine;

import static com.zalnetec.coupe.company.app.activity.mine.MineSteps.popup;
import static com.zalnetec.coupe.company.app.activity.mine.MineSteps.signInAsDemo;
import static org.junit.Assert.assertEquals;

import android.widget.PopupWindow;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.testing.StandInRule;
import com.zalnetec.coupe.company.app.utils.ConstantUtils;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The profile job's picture chooser for a new avatar. */
@RunWith(RobolectricTestRunner.class)
public class AvatarChooserPopupTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    @After
    public void signOut() {
        ConstantUtils.token = "";
    }

    /** Closed by a touch outside or back (a plain dismiss), the chooser undims the profile. */
    @Test
    public void closingTheChooserWithoutItsButtonsUndimsTheProfile() {
        signInAsDemo();
        MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        info.findViewById(R.id.rl_avatar).performClick();
        PopupWindow choose = popup();
        assertEquals(0.6f, info.getWindow().getAttributes().alpha, 0f);
        choose.dismiss();
        assertEquals(1f, info.getWindow().getAttributes().alpha, 0f);
    }
}
