/*
 * Covers three ways to sign in. The first is the me tab's button, which opens the log-in screen;
 * success there finishes it, sets ConstantUtils.token and saves TOKEN, ID and related entries. The
 * second is credentials saved in the "userInfo" preferences, which sign in without any typing. The
 * third is QQ, where the account handed to Platform.giveAccount authorises and then signs in; with
 * no account given, the authorisation ends cancelled. Empty or wrongly sized fields are refused
 * locally before any request, while a wrong password shows the server's refusal and saves nothing.
 */
package com.zalnetec.coupe.company.app.activity.mine;

import static com.zalnetec.coupe.company.app.activity.mine.MineSteps.back;
import static com.zalnetec.coupe.company.app.activity.mine.MineSteps.meTab;
import static com.zalnetec.coupe.company.app.activity.mine.MineSteps.next;
import static com.zalnetec.coupe.company.app.activity.mine.MineSteps.pref;
import static com.zalnetec.coupe.company.app.activity.mine.MineSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.MainActivity;
import com.zalnetec.coupe.company.app.testing.StandInRule;
import com.zalnetec.coupe.company.app.utils.ConstantUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.Platform;

/**
 * M1 log in with user name and password from the "me" tab, M2 the automatic log-in with saved
 * credentials, M3 a log-in through QQ; the log-in screen's checks and the server's refusal.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    /**
     * Token, log-in type and QQ account are cleared before and after each test. Without this, an
     * account given in logInThroughQq could turn the cancelled-authorisation test into a success.
     */
    @Before
    @After
    public void clearSession() {
        ConstantUtils.token = "";
        ConstantUtils.loginType = null;
        Platform.giveAccount("QQ", null, null);
    }

    @Test
    public void logInFromTheMeTab() {
        // The controller is kept, not just the activity, because meTab and back take the
        // controller.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MineFragment tab = meTab(main);
        // Before log-in the tab shows its not-signed-in block.
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.ll_not_login).getVisibility());

        tab.getView().findViewById(R.id.btn_login).performClick();
        LoginActivity login = next(main.get(), LoginActivity.class);
        type(login, R.id.et_username, "demo");
        type(login, R.id.et_password, "123456");
        login.findViewById(R.id.btn_login).performClick();
        // The log-in screen finishing is the sign of success; the session values are checked after
        // it.
        StandInRule.waitFor(login::isFinishing);

        assertEquals("token-demo", ConstantUtils.token);
        assertEquals("token-demo", pref("TOKEN"));
        assertEquals("1", pref("ID"));
        // After a typed log-in, PASSWORD is saved blank, so the typed password is not kept.
        assertEquals("", pref("PASSWORD"));
        back(main);
        // Back on main, the not-signed-in block is hidden and the signed-in layout shows the
        // nickname the server returned.
        assertEquals(View.GONE, tab.getView().findViewById(R.id.ll_not_login).getVisibility());
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.rl_login).getVisibility());
        assertEquals("演示用户", ((TextView) tab.getView().findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void savedCredentialsLogInAutomatically() {
        // commit() writes synchronously, so the saved name and password are in place before main
        // and the log-in screen are built.
        RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
                .putString("USER_NAME", "demo").putString("PASSWORD", "123456").commit();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Nothing is typed: the log-in screen opened from the tab finishes on its own, using the
        // saved credentials.
        meTab(main).getView().findViewById(R.id.btn_login).performClick();

        LoginActivity login = next(main.get(), LoginActivity.class);
        StandInRule.waitFor(login::isFinishing);
        assertEquals("token-demo", ConstantUtils.token);
        assertEquals("token-demo", pref("TOKEN"));
    }

    @Test
    public void logInThroughQq() {
        // Gives the QQ platform an open id and access token, so authorisation succeeds.
        Platform.giveAccount("QQ", "qq-openid-demo", "qq-access-token-1");
        // Credentials for another user are saved with AUTO_LOGIN off, so the session has to come
        // from QQ. USER_NAME later reading "demo", not "other", shows the QQ log-in overwrote
        // them.
        RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
                .putString("USER_NAME", "other").putString("PASSWORD", "654321").putBoolean("AUTO_LOGIN", false).commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        login.findViewById(R.id.btn_login_by_QQ).performClick();
        // Idling the main looper lets the authorisation callback post its toast before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("授权成功，正在跳转登录操作…", ShadowToast.getTextOfLatestToast());
        StandInRule.waitFor(login::isFinishing);

        assertEquals("token-demo", ConstantUtils.token);
        assertEquals("qq", ConstantUtils.loginType);
        assertEquals("demo", pref("USER_NAME"));
        assertEquals("演示用户", pref("NICKNAME"));
        // The saved PASSWORD "654321" is replaced by a blank one after a QQ log-in.
        assertEquals("", pref("PASSWORD"));
    }

    @Test
    public void emptyFieldsShortPasswordsAndAWrongPasswordAreRefused() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View button = login.findViewById(R.id.btn_login);
        // Each row holds a user name, a password and the expected toast. A single space counts as
        // an empty name and two spaces as an empty password. Passwords of 5 and 21 characters both
        // get the length toast.
        String[][] cases = {
                {" ", "123456", login.getString(R.string.username_not_null)},
                {"demo", "  ", login.getString(R.string.pwd_not_null)},
                {"demo", "12345", login.getString(R.string.pwd_length_error)},
                {"demo", "123456789012345678901", login.getString(R.string.pwd_length_error)},
        };
        for (String[] c : cases) {
            type(login, R.id.et_username, c[0]);
            type(login, R.id.et_password, c[1]);
            button.performClick();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }

        type(login, R.id.et_username, "demo");
        type(login, R.id.et_password, "654321");
        button.performClick();
        // A wrong password is refused by the server asynchronously, so the test waits for that
        // toast.
        StandInRule.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertEquals("", ConstantUtils.token);
        // No TOKEN entry exists at all after the refusal: pref reads null, not a blank string.
        assertEquals(null, pref("TOKEN"));
    }

    @Test
    public void aCancelledAuthorisationStaysOnTheLoginScreen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // No QQ account was given here, so the authorisation ends cancelled.
        login.findViewById(R.id.btn_login_by_QQ).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("授权操作已取消", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // The user-name field stays empty: a cancelled authorisation fills in nothing.
        assertTrue(((EditText) login.findViewById(R.id.et_username)).getText().toString().isEmpty());
    }
}
