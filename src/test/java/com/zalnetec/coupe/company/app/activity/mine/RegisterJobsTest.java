/*
 * Walks the three registration screens and the two screens beside them, the agreement page and the
 * customer-service popup, through Robolectric. The SMS code is read from the record the
 * StandInRule store keeps for the number. Each step passes the number, and later the code, to the
 * next in the Intent extras "tel" and "authCode". next() builds each following screen from the
 * Intent the app started, so the chain matches the app's own. Refusals are checked by toast text
 * and by nothing being started or stored.
 */
package com.zalnetec.coupe.company.app.activity.mine;

import static com.zalnetec.coupe.company.app.testing.Screens.page;
import static com.zalnetec.coupe.company.app.activity.mine.MineSteps.meTab;
import static com.zalnetec.coupe.company.app.activity.mine.MineSteps.next;
import static com.zalnetec.coupe.company.app.activity.mine.MineSteps.popup;
import static com.zalnetec.coupe.company.app.activity.mine.MineSteps.pref;
import static com.zalnetec.coupe.company.app.activity.mine.MineSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * M4 registering in three steps, after which the new user logs in; M5 the agreement page; M6
 * calling customer service; the steps' checks (empty or short number, no agreement, a used number,
 * an empty or wrong SMS code, the passwords).
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterJobsTest {

    /**
     * Eleven digits with no user in the store, so step one accepts it. By contrast, "13800000000"
     * is reported as registered.
     */
    private static final String PHONE = "13912345678";

    @Rule
    public StandInRule standIn = new StandInRule();

    /**
     * Both fields are static. Resetting fromRegister as well as the token keeps one test's
     * registration state out of the next.
     */
    @Before
    @After
    public void clearSession() {
        ConstantUtils.token = "";
        ConstantUtils.fromRegister = false;
    }

    @Test
    public void registerInThreeStepsThenLogIn() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        meTab(main).getView().findViewById(R.id.btn_register).performClick();
        RegisterFirstActivity first = next(main.get(), RegisterFirstActivity.class);
        type(first, R.id.et_telephone, PHONE);
        // Ticks the agreement. Without this click, step one stops with agree_first.
        first.findViewById(R.id.iv_agree).performClick();
        first.findViewById(R.id.btn_next).performClick();
        // The number is checked by the server, so the test waits until a start is queued. peek
        // leaves the Intent in place for next() to take.
        StandInRule.waitFor(() -> shadowOf(first).peekNextStartedActivity() != null);

        RegisterSecondActivity second = next(first, RegisterSecondActivity.class);
        // The hint shows the number carried over from step one in the "tel" extra.
        assertEquals("请输入" + PHONE + "收到的短信验证码", text(second, R.id.tv_authCodeHint));
        // code() reads the code that step one's request stored for PHONE.
        type(second, R.id.et_authCode, code(PHONE));
        second.findViewById(R.id.btn_next).performClick();
        StandInRule.waitFor(() -> shadowOf(second).peekNextStartedActivity() != null);

        RegisterThirdActivity third = next(second, RegisterThirdActivity.class);
        type(third, R.id.et_nickName, "小科");
        type(third, R.id.et_pwd, "abc123");
        type(third, R.id.et_pwdAgain, "abc123");
        third.findViewById(R.id.btn_finish).performClick();
        // Step three finishes only after the server has created the user.
        StandInRule.waitFor(third::isFinishing);

        JSONObject user = standIn.store().find("users", "phone", PHONE);
        assertEquals("小科", user.getString("nickname"));
        // The register response's token becomes the session token, matching the new record.
        assertEquals(user.getString("token"), ConstantUtils.token);
        // The main screen opens on the "me" tab, signed in as the new user.
        MainActivity newMain = next(third, MainActivity.class);
        // The fragment is read straight from the container; no tab click happens on this new main
        // screen.
        MineFragment tab = (MineFragment) newMain.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.rl_login).getVisibility());
        assertEquals("小科", text(tab.getView(), R.id.tv_name));

        // Next time (the register step keeps no token), the new user logs in with the saved name
        // and types the password, which isn't saved.
        ConstantUtils.token = "";
        // Built with no Intent, so the user name can only come from what registration saved.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(PHONE, text(login, R.id.et_username));
        assertEquals("", text(login, R.id.et_password));
        type(login, R.id.et_password, "abc123");
        login.findViewById(R.id.btn_login).performClick();
        StandInRule.waitFor(login::isFinishing);
        assertEquals(user.getString("token"), ConstantUtils.token);
        // The saved ID is the id of the record the store created.
        assertEquals(user.getString("id"), pref("ID"));
    }

    @Test
    public void theAgreementOpensFromStepOne() throws Exception {
        RegisterFirstActivity first = Robolectric.buildActivity(RegisterFirstActivity.class).setup().get();
        first.findViewById(R.id.tv_agree).performClick();

        ProtocolDetailActivity protocol = next(first, ProtocolDetailActivity.class);
        // The WebView shadow records the last URL the screen asked to load.
        String url = shadowOf((WebView) protocol.findViewById(R.id.mWebView)).getLastLoadedUrl();
        assertEquals("http://app.example/?g=mobile&m=Other&a=registerAgreement", url);
        // page() gives the content served at that URL. The agreement's text must be in it.
        assertTrue(page(url).contains("用户注册协议"));
        // Two starts and one finish must still leave no waiting dialog on screen.
        MineSteps.redirectWhileLoading(protocol.findViewById(R.id.mWebView));
    }

    @Test
    public void customerServiceIsDialled() {
        RegisterFirstActivity first = Robolectric.buildActivity(RegisterFirstActivity.class).setup().get();
        // The popup shows the number, and its row opens the dialer. ACTION_DIAL only fills in
        // "tel:" plus the number and places no call.
        first.findViewById(R.id.tv_call_service).performClick();

        PopupWindow call = popup();
        assertTrue(call.isShowing());
        assertEquals("021-55501234", text(call.getContentView(), R.id.tv_number));
        call.getContentView().findViewById(R.id.rl_callService).performClick();
        Intent dial = shadowOf(first).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:021-55501234", dial.getData().toString());
    }

    @Test
    public void stepOneRefusesAnEmptyOrShortNumberNoAgreementAndAUsedNumber() {
        RegisterFirstActivity first = Robolectric.buildActivity(RegisterFirstActivity.class).setup().get();
        View next = first.findViewById(R.id.btn_next);
        // No number typed: the first local check fires, and its toast is read without waiting.
        next.performClick();
        assertEquals(first.getString(R.string.tel_not_null), ShadowToast.getTextOfLatestToast());
        // Ten digits fail the validity check; the eleven digits that follow pass it but meet the
        // unticked agreement.
        type(first, R.id.et_telephone, "1380000000");
        next.performClick();
        assertEquals(first.getString(R.string.tel_not_valid), ShadowToast.getTextOfLatestToast());
        type(first, R.id.et_telephone, "13800000000");
        next.performClick();
        assertEquals(first.getString(R.string.agree_first), ShadowToast.getTextOfLatestToast());

        first.findViewById(R.id.iv_agree).performClick();
        next.performClick();
        // Every local check now passes, and the server refuses the number. No screen starts, and
        // no SMS code is stored for it.
        StandInRule.waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(first).getNextStartedActivity());
        assertNull(standIn.store().find("smsCodes", "phone", "13800000000"));
    }

    @Test
    public void stepTwoRefusesAnEmptyOrWrongCode() {
        // Runs step one for real so the store holds a code for PHONE. Step two is then built
        // directly with the "tel" extra.
        String issued = issueCode(PHONE);
        RegisterSecondActivity second = Robolectric.buildActivity(RegisterSecondActivity.class,
                new Intent().putExtra("tel", PHONE)).setup().get();
        // An empty code is caught locally, so its toast is read at once.
        second.findViewById(R.id.btn_next).performClick();
        assertEquals(second.getString(R.string.verification_not_null), ShadowToast.getTextOfLatestToast());

        // wrong() differs from the issued code only in its sixth digit.
        type(second, R.id.et_authCode, wrong(issued));
        second.findViewById(R.id.btn_next).performClick();
        StandInRule.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(second).getNextStartedActivity());

        // After the minute's countdown a code sent again replaces the first one.
        View sendAgain = second.findViewById(R.id.tv_sendAgain);
        // The resend link stays disabled during the countdown. Idling 61 seconds of looper time
        // runs the timer past the full minute.
        assertFalse(sendAgain.isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(sendAgain.isClickable());
        sendAgain.performClick();
        StandInRule.waitFor(() -> "验证码已发送到您的手机".equals(ShadowToast.getTextOfLatestToast()));
        // Read after the resend, so the store's code for PHONE must be the new one. Step three's
        // Intent must carry it as "authCode".
        String resent = code(PHONE);
        type(second, R.id.et_authCode, resent);
        second.findViewById(R.id.btn_next).performClick();
        StandInRule.waitFor(() -> shadowOf(second).peekNextStartedActivity() != null);
        Intent third = shadowOf(second).getNextStartedActivity();
        assertEquals(resent, third.getStringExtra("authCode"));
    }

    @Test
    public void stepThreeRefusesEmptyShortOrDifferentPasswords() {
        String issued = issueCode(PHONE);
        // Built with both extras, as step two would pass them, so the password checks run on a
        // valid number and code.
        RegisterThirdActivity third = Robolectric.buildActivity(RegisterThirdActivity.class,
                new Intent().putExtra("tel", PHONE).putExtra("authCode", issued)).setup().get();
        // Each row holds the password, its repeat and the expected toast: empty, five characters,
        // or different. All of them fail before any request.
        String[][] cases = {
                {"", "abc123", third.getString(R.string.pwd_not_null)},
                {"abc12", "abc12", third.getString(R.string.pwd_length_error)},
                {"abc123", "abc124", third.getString(R.string.pwd_not_same)},
        };
        for (String[] c : cases) {
            type(third, R.id.et_pwd, c[0]);
            type(third, R.id.et_pwdAgain, c[1]);
            third.findViewById(R.id.btn_finish).performClick();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // No user record exists after the refusals, so none of them reached the server.
        assertNull(standIn.store().find("users", "phone", PHONE));
    }

    /** A code issued for phone as step one's request does (GET_AUTH_CODE). */
    private String issueCode(String phone) {
        // Runs the same click path as the first registration step, so the code is issued the way
        // the app requests it.
        RegisterFirstActivity first = Robolectric.buildActivity(RegisterFirstActivity.class).setup().get();
        type(first, R.id.et_telephone, phone);
        first.findViewById(R.id.iv_agree).performClick();
        first.findViewById(R.id.btn_next).performClick();
        StandInRule.waitFor(() -> shadowOf(first).peekNextStartedActivity() != null);
        // Takes the queued step-two Intent off the started-activity queue. A later
        // getNextStartedActivity check then does not find it.
        shadowOf(first).getNextStartedActivity();
        return code(phone);
    }

    /** The code the stand-in sent to phone by SMS. */
    private String code(String phone) {
        // find returns null when no code was stored. assertNotNull turns that into a clear failure
        // instead of a NullPointerException.
        JSONObject sent = standIn.store().find("smsCodes", "phone", phone);
        assertNotNull(sent);
        return sent.getString("code");
    }

    private static String wrong(String code) {
        // Keeps the first five characters and adds one to the sixth digit, modulo 10. For example,
        // "482919" becomes "482910". The code needs at least six characters, or substring and
        // charAt throw.
        return code.substring(0, 5) + (char) ('0' + (code.charAt(5) - '0' + 1) % 10);
    }

    /**
     * The overload for activities; the one below takes a view such as a fragment's root.
     */
    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
