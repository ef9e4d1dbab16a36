/*
 * Exercises the settings screen with a logged-in user, set up for each test through
 * OlderSteps.freshStart(true) and AccountSteps.loggedIn(). One test follows the password change
 * from SetUpActivity into UpdatePasswordActivity, then tries both the new and the old password at
 * the login screen. The other logs out and rebuilds the settings screen to check that the account
 * buttons are hidden.
 */
package com.zalnetec.coupe.company.app.activity.set;

import static com.zalnetec.coupe.company.app.activity.main.OlderSteps.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.login.AccountSteps;
import com.zalnetec.coupe.company.app.activity.login.UpdatePasswordActivity;
import com.zalnetec.coupe.company.app.activity.main.OlderSteps;
import com.zalnetec.coupe.company.app.application.MyApplication;
import com.zalnetec.coupe.company.app.testing.StandInRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * B20 a new password (SetUpActivity -> UpdatePasswordActivity), B25 log out from SetUpActivity.
 * UpdatePasswordActivity's request keys for the passwords are blank (""), so the server gets no new
 * password: the change goes as far as the server's refusal, and the old password still logs in.
 */
@RunWith(RobolectricTestRunner.class)
public class SetUpActivityTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    @Before
    public void loggedIn() {
        OlderSteps.freshStart(true);
        AccountSteps.loggedIn();
    }

    @Test
    public void aNewPasswordIsSentWithoutItsKeysSoTheOldOneStillLogsIn() {
        SetUpActivity setUp = Robolectric.buildActivity(SetUpActivity.class).setup().get();
        // The change-password button is visible while logged in; the log-out test checks it hidden
        // afterwards.
        assertEquals(View.VISIBLE, setUp.findViewById(R.id.btn_setup_update_pwd).getVisibility());
        setUp.findViewById(R.id.btn_setup_update_pwd).performClick();
        UpdatePasswordActivity update = Robolectric.buildActivity(UpdatePasswordActivity.class,
                next(setUp, UpdatePasswordActivity.class)).setup().get();
        ((EditText) update.findViewById(R.id.edt_update_old_pwd)).setText(AccountSteps.PASSWORD);
        ((EditText) update.findViewById(R.id.edt_update_new_pwd)).setText("654321");
        // Resetting toasts makes the wait below end on the reply to this click, not on an earlier
        // toast.
        ShadowToast.reset();
        update.findViewById(R.id.btn_update_pwd_show).performClick();
        StandInRule.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The reply is the toast asking for a new password, and the update screen stays open.
        assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
        assertFalse(update.isFinishing());
        // The forget path was still called with POST, so the request did reach the server.
        assertEquals("POST", standIn.store().object("oldMethods").getString("/user/forget"));

        // The new password is refused and the old one accepted, so the stored password is
        // unchanged.
        AccountSteps.logIn(AccountSteps.openLogin(), AccountSteps.PHONE, "654321");
        assertEquals("手机号码或密码错误", ShadowToast.getTextOfLatestToast());
        AccountSteps.logIn(AccountSteps.openLogin(), AccountSteps.PHONE, AccountSteps.PASSWORD);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logOutEndsTheSession() {
        SetUpActivity setUp = Robolectric.buildActivity(SetUpActivity.class).setup().get();
        // Logging out clears the application's enabled flag and login info at once; no wait is
        // used.
        setUp.findViewById(R.id.btn_setup_login_out).performClick();
        assertFalse(MyApplication.getInstance().getEnabled());
        assertNull(MyApplication.getInstance().getLoginInfo());

        // A new SetUpActivity reads the logged-out state: both account buttons are gone, while the
        // title's left view keeps a click handler.
        SetUpActivity again = Robolectric.buildActivity(SetUpActivity.class).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.btn_setup_login_out).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.btn_setup_update_pwd).getVisibility());
        assertTrue(again.findViewById(R.id.txt_title_left).hasOnClickListeners());
    }
}
