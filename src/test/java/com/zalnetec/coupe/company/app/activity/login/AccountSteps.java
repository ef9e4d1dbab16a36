package com.zalnetec.coupe.company.app.activity.login;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.main.OlderSteps;
import com.zalnetec.coupe.company.app.testing.StandInRule;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/** Steps the older account screens' tests share: logging in, typing, the session, https calls. */
public final class AccountSteps {

    /** The seeded user's phone and password. */
    public static final String PHONE = "13800000000";
    public static final String PASSWORD = "123456";

    private static boolean httpsOverHttp;

    private AccountSteps() {
    }

    /** The log-in screen, opened as the main screen's menu opens it (no extras). */
    public static LoginForMainActivity openLogin() {
        return Robolectric.buildActivity(LoginForMainActivity.class).setup().get();
    }

    /** Types phone and password into the log-in screen and taps the log-in button; waits for the answer. */
    public static void logIn(LoginForMainActivity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.edt_login_phones)).setText(phone);
        ((EditText) login.findViewById(R.id.edt_login_password)).setText(password);
        ShadowToast.reset();
        login.findViewById(R.id.btn_login_show).performClick();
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

    /**
     * The app fetches the Weibo user with an https GET (https://api.weibo.com/...). The JVM's HTTP
     * proxy, which takes every http call to the stand-in server, is not used for https (that would
     * need a tunnel and TLS), so tests send https URLs as plain http through the same proxy. Once
     * set, this holds for the rest of the JVM (a URL handler factory can be set only once).
     */
    public static synchronized void httpsOverHttp() {
        if (httpsOverHttp) {
            return;
        }
        try {
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    return new URL("http", url.getHost(), url.getPort(), url.getFile()).openConnection();
                }
            });
        } catch (Error alreadySet) {
            // set by an earlier test class in this JVM
        }
        httpsOverHttp = true;
    }
}
