package com.zalnetec.coupe.company.app.activity.mine;

import static com.zalnetec.coupe.company.app.activity.mine.MineSteps.next;
import static com.zalnetec.coupe.company.app.activity.mine.MineSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.testing.StandInRule;
import com.zalnetec.coupe.company.app.utils.ConstantUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * M7 a forgotten password reset with the SMS code from the log-in screen, then a log-in with the
 * new password; the reset's checks (number, code, passwords) and a wrong code refused.
 */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordJobsTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    /**
     * Runs both before and after each test, so the static token is blank when a test starts and is
     * blank again when it ends.
     */
    @Before
    @After
    public void clearSession() {
        ConstantUtils.token = "";
    }

    @Test
    public void resetWithTheSmsCodeThenLogIn() {
        // The test starts on the log-in screen because the same activity is used at the end to
        // prove the new password works.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_find_pwd).performClick();
        ForgetPasswordPhone phone = next(login, ForgetPasswordPhone.class);
        type(phone, R.id.et_phone, "13800000000");
        phone.findViewById(R.id.bt_send).performClick();
        // The send is answered asynchronously. The phone screen starting its next screen is the
        // sign that the answer came, so the toast is read only after that.
        StandInRule.waitFor(() -> shadowOf(phone).peekNextStartedActivity() != null);
        assertEquals("验证码已经发送至13800000000请注意查收", ShadowToast.getTextOfLatestToast());

        // The intent is peeked, not taken. next() below removes it from the queue, and the same
        // intent is needed to hand the reset screen's result back to the phone screen.
        Intent toReset = shadowOf(phone).peekNextStartedActivity();
        ForgetPassword reset = next(phone, ForgetPassword.class);
        type(reset, R.id.et_verification, code());
        type(reset, R.id.et_newpassword, "654321");
        type(reset, R.id.et_newpassword_confirm, "654321");
        reset.findViewById(R.id.bt_updatePassword).performClick();
        StandInRule.waitFor(reset::isFinishing);
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
        assertEquals("654321", standIn.store().find("users", "phone", "13800000000").getString("password"));
        // Reset succeeds with result code 202. Handing that result to the phone screen has to
        // finish it as well, which the next assertion checks.
        assertEquals(202, shadowOf(reset).getResultCode());
        shadowOf(phone).receiveResult(toReset, shadowOf(reset).getResultCode(), shadowOf(reset).getResultIntent());
        assertTrue(phone.isFinishing());

        // The old password no longer works, the new one does.
        type(login, R.id.et_username, "demo");
        type(login, R.id.et_password, "123456");
        login.findViewById(R.id.btn_login).performClick();
        // A refusal leaves the log-in screen open, so there is no finish to wait for. The wait
        // watches the toast text instead.
        StandInRule.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(login, R.id.et_password, "654321");
        login.findViewById(R.id.btn_login).performClick();
        StandInRule.waitFor(login::isFinishing);
        assertEquals("token-demo", ConstantUtils.token);
    }

    @Test
    public void aBadNumberBadPasswordsAndAWrongCodeAreRefused() {
        // Ten digits, one short of a mobile number's eleven, are refused before any request. That
        // is why the toast is read straight after the click, with no wait.
        ForgetPasswordPhone phone = Robolectric.buildActivity(ForgetPasswordPhone.class).setup().get();
        type(phone, R.id.et_phone, "1380000000");
        phone.findViewById(R.id.bt_send).performClick();
        assertEquals("手机号码不正确", ShadowToast.getTextOfLatestToast());

        // The reset screen is built directly with the phone number as an extra, so the local
        // checks can be driven without sending a code first.
        ForgetPassword reset = Robolectric.buildActivity(ForgetPassword.class,
                new Intent().putExtra("security", "").putExtra("phonenumber", "13800000000")).setup().get();
        View update = reset.findViewById(R.id.bt_updatePassword);
        // Each row holds the code, the new password, the confirmation and the expected toast. The
        // rows are: an empty code; a 5-character password; a valid password with a 4-character
        // confirmation, showing the confirmation's length is checked too; and a confirmation
        // differing only in its last digit.
        String[][] cases = {
                {"", "654321", "654321", reset.getString(R.string.verification_not_null)},
                {"123456", "65432", "65432", reset.getString(R.string.pwd_length_error)},
                {"123456", "654321", "6543", reset.getString(R.string.pwd_length_error)},
                {"123456", "654321", "654320", reset.getString(R.string.pwd_not_same)},
        };
        // All three fields are retyped every round, so text left from an earlier row cannot change
        // the outcome.
        for (String[] c : cases) {
            type(reset, R.id.et_verification, c[0]);
            type(reset, R.id.et_newpassword, c[1]);
            type(reset, R.id.et_newpassword_confirm, c[2]);
            update.performClick();
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }

        // A code sent again from this screen, after its countdown, then a wrong one typed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // The counter is clicked only after 61 seconds of main-looper time have passed. The reset
        // screen's send then gives the same toast as the phone screen's.
        reset.findViewById(R.id.tv_counter).performClick();
        StandInRule.waitFor(() -> "验证码已经发送至13800000000请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        String sent = code();
        // The chosen code always differs from the sent one: "000001" if "000000" was sent,
        // otherwise "000000".
        type(reset, R.id.et_verification, sent.equals("000000") ? "000001" : "000000");
        type(reset, R.id.et_newpassword, "654321");
        type(reset, R.id.et_newpassword_confirm, "654321");
        update.performClick();
        StandInRule.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code leaves the screen open and the stored password still at 123456.
        assertFalse(reset.isFinishing());
        assertEquals("123456", standIn.store().find("users", "phone", "13800000000").getString("password"));
    }

    /** The code the stand-in sent to the seed user's phone by SMS. */
    private String code() {
        return standIn.store().find("smsCodes", "phone", "13800000000").getString("code");
    }
}
