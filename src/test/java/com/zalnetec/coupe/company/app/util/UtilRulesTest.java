package com.zalnetec.coupe.company.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.zalnetec.coupe.company.app.model.BaseInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Rules of the older screens' helpers that log-in, sign-in and start-up rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    @Test
    public void passwordsAreSentAsLowerCaseHexMd5OfTheirUtf8Bytes() {
        assertEquals("e10adc3949ba59abbe56e057f20f883e", PasswordEncoder.encode("123456"));
        assertEquals("8b87a9b56e667eb1e3dff2568866e867", PasswordEncoder.encode("密码Ab1"));
    }

    @Test
    public void theSignInGridHasABlankCellForEachWeekdayBeforeTheFirstThenEveryDay() {
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        int blanks = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int last = first.getActualMaximum(Calendar.DAY_OF_MONTH);

        ArrayList<Integer> cells = CalendarUtils.getMonthDays();

        assertEquals(blanks + last, cells.size());
        for (int i = 0; i < blanks; i++) {
            assertEquals(0, (int) cells.get(i));
        }
        for (int day = 1; day <= last; day++) {
            assertEquals(day, (int) cells.get(blanks + day - 1));
        }
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_MONTH), CalendarUtils.getCurrentDay());
    }

    @Test
    public void savedValuesReadAsEmptyWhenAbsentAndAfterLogout() {
        Context context = RuntimeEnvironment.getApplication();
        // WelcomActivity shows the guide and MainActivity skips the saved login on "".
        assertEquals("", AppUtil.getValue(context, "WELCONE_FIRST"));
        assertEquals("", AppUtil.getString(context, "login_token"));

        AppUtil.saveValue(context, "WELCONE_FIRST", AppUtil.getVersionName(context));
        AppUtil.putString(context, "login_token", "t1");
        AppUtil.putString(context, "login_nickname", "n");
        assertEquals("1.0", AppUtil.getValue(context, "WELCONE_FIRST"));
        assertEquals("t1", PreferenceUtil.getString(context, "login_token"));

        AppUtil.removePreferences(context, "login_icon_url", "login_nickname", "login_phone", "login_token");
        assertEquals("", AppUtil.getString(context, "login_token"));
        assertEquals("", AppUtil.getString(context, "login_nickname"));
        assertEquals("1.0", AppUtil.getValue(context, "WELCONE_FIRST"));
    }

    @Test
    public void aReplyThatIsNotJsonReadsAsNull() {
        // IntroduceDetailsActivity's handlers act only on a non-null reply.
        assertNull(GJsonUtil.fromJson("<html>error</html>", BaseInfo.class));
        assertEquals("1", GJsonUtil.fromJson("{\"code\":\"1\"}", BaseInfo.class).getCode());
    }
}
