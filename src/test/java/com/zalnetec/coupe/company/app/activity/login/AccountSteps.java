package com.zalnetec.coupe.company.app.activity.login;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.main.OlderSteps;
import com.zalnetec.coupe.company.app.testing.StandInRule;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Steps the older account screens' tests share: logging in, typing, the session. */
public final class AccountSteps {

    /** The seeded user's phone and password. */
    public static final String PHONE = "13800000000";
    /**
     * Must match the user the store is seeded with.
     */
    public static final String PASSWORD = "123456";

    private AccountSteps() {
    }

    /** The log-in screen, opened as the main screen's menu opens it (no extras). */
    public static LoginForMainActivity openLogin() {
        // Built without an intent, as the main screen's menu starts it.
        return Robolectric.buildActivity(LoginForMainActivity.class).setup().get();
    }

    /** Types phone and password into the log-in screen and taps the log-in button; waits for the answer. */
    public static void logIn(LoginForMainActivity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.edt_login_phones)).setText(phone);
        ((EditText) login.findViewById(R.id.edt_login_password)).setText(password);
        // Clears earlier toasts so the wait below sees this log-in's answer.
        ShadowToast.reset();
        login.findViewById(R.id.btn_login_show).performClick();
        // Done only when the answer's toast is shown and the loading dialog has closed.
        StandInRule.waitFor(() -> ShadowToast.getTextOfLatestToast() != null && !login.loadingDialog.isShowing());
    }

    /** Logs in as phone through the log-in screen; the session is then the app's. */
    public static void loggedIn(String phone, String password) {
        LoginForMainActivity login = openLogin();
        logIn(login, phone, password);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        OlderSteps.settle();
    }

    /** Logs in as the seeded user. */
    public static void loggedIn() {
        loggedIn(PHONE, PASSWORD);
    }
}
