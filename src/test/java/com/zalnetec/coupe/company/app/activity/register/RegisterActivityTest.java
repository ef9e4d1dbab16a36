/*
 * Drives the registration screen in Robolectric, reaching it through the login screen's register
 * link, then checks a successful sign-up and the form's refusals. The sign-up is confirmed by the
 * stored user and a later login. Each test starts from OlderSteps.freshStart(true) under a new
 * StandInRule, so the store holds no user with the new phone numbers. Helpers fill the four text
 * fields, pick an education from a popup list and submit, and the assertions read the latest toast
 * and the rule's store.
 */
package com.zalnetec.coupe.company.app.activity.register;

import static com.zalnetec.coupe.company.app.activity.main.OlderSteps.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.login.AccountSteps;
import com.zalnetec.coupe.company.app.activity.login.LoginForMainActivity;
import com.zalnetec.coupe.company.app.activity.main.OlderSteps;
import com.zalnetec.coupe.company.app.testing.StandInRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** B18 register, after which that phone logs in; the rules: the form's checks and a used phone. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    @Before
    public void freshStart() {
        OlderSteps.freshStart(true);
    }

    /**
     * Opens the login screen, taps its register link and builds RegisterActivity from the intent
     * that tap started, so the screen is reached the way a user reaches it.
     */
    private static RegisterActivity openFromLogin() {
        LoginForMainActivity login = AccountSteps.openLogin();
        login.findViewById(R.id.ll_login_for_main_register).performClick();
        return Robolectric.buildActivity(RegisterActivity.class, next(login, RegisterActivity.class)).setup().get();
    }

    /**
     * Each call overwrites all four fields, so a later call in the same test fully replaces the
     * earlier input.
     */
    private static void fill(RegisterActivity register, String phone, String password, String again, String age) {
        ((EditText) register.findViewById(R.id.edt_register_phones)).setText(phone);
        ((EditText) register.findViewById(R.id.edt_register_passowrd)).setText(password);
        ((EditText) register.findViewById(R.id.edt_register_suer_passowrd)).setText(again);
        ((EditText) register.findViewById(R.id.edt_register_nianling_chogoes)).setText(age);
    }

    /** Picks the education at position from the drop-down list. */
    private static void chooseEducation(RegisterActivity register, int position) {
        register.findViewById(R.id.txt_login_xueling_choge).performClick();
        // The education list lives in a popup window, not in the activity's layout, so it is taken
        // from the latest popup the application shadow recorded. The click above must come first
        // or there is no popup to find.
        ListView educations = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lv_venue_list_item);
        // getView builds a row for the click to carry, and the position is passed both as position
        // and as row id.
        educations.performItemClick(educations.getAdapter().getView(position, null, educations), position, position);
    }

    private static void submit(RegisterActivity register) {
        // Clearing toasts first lets the wait below tell a new reply from one left by an earlier
        // step.
        ShadowToast.reset();
        register.findViewById(R.id.btn_register_show).performClick();
        // The condition holds only once a toast has appeared and the loading dialog has closed, so
        // assertions after submit see the finished request.
        StandInRule.waitFor(() -> ShadowToast.getTextOfLatestToast() != null && !register.loadingDialog.isShowing());
    }

    @Test
    public void aNewUserRegistersAndLogsIn() {
        RegisterActivity register = openFromLogin();
        fill(register, "13900000022", "abc123", "abc123", "25");
        register.findViewById(R.id.rbt_regitster_man).performClick();
        // Position 5 is shown as 硕士 and saved as education "6" further down.
        chooseEducation(register, 5);
        assertEquals("硕士", ((TextView) register.findViewById(R.id.txt_login_xueling_choge)).getText().toString());
        submit(register);
        assertEquals("注册成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(register.isFinishing());

        // The stored values are strings, so age 25 and the male radio button come back as "25" and
        // "1".
        JSONObject user = standIn.store().find("users", "phone", "13900000022");
        assertEquals("25", user.getString("age"));
        assertEquals("6", user.getString("education"));
        assertEquals("1", user.getString("sex"));
        // The store records which HTTP method each path was called with, so this checks the
        // register request went out as a POST.
        assertEquals("POST", standIn.store().object("oldMethods").getString("/user/register"));
        // Logging in with the same phone and password on a fresh login screen shows the account is
        // usable, not only stored.
        AccountSteps.logIn(AccountSteps.openLogin(), "13900000022", "abc123");
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theFormIsCheckedAndAUsedPhoneIsRefused() {
        RegisterActivity register = openFromLogin();
        fill(register, "13900000033", "abc123", "abc124", "25");
        // A plain click is used here and the toast is read right after it with no wait. Each
        // refusal shows a different message, so no reset is needed between them.
        register.findViewById(R.id.btn_register_show).performClick();
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        // The passwords now match, so the check reached is the age, and 130 is above the 1-120
        // range.
        fill(register, "13900000033", "abc123", "abc123", "130");
        register.findViewById(R.id.btn_register_show).performClick();
        assertEquals("年龄必须在1-120之间", ShadowToast.getTextOfLatestToast());
        // With valid fields but no education picked, the education check is what refuses.
        fill(register, "13900000033", "abc123", "abc123", "25");
        register.findViewById(R.id.btn_register_show).performClick();
        assertEquals("请选择您的学历", ShadowToast.getTextOfLatestToast());
        // None of the three refusals stored a user for that phone.
        assertNull(standIn.store().find("users", "phone", "13900000033"));

        // AccountSteps.PHONE is already registered, so the form passes its own checks and the
        // refusal comes back from the submit request while the screen stays open.
        fill(register, AccountSteps.PHONE, "abc123", "abc123", "25");
        chooseEducation(register, 0);
        submit(register);
        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
        assertFalse(register.isFinishing());
    }
}
