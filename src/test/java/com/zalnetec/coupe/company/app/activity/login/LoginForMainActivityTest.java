/*
 * Drives the login screens under Robolectric and checks both what the user sees (toasts, finished
 * screens, the menu nickname) and what the StandInRule store holds afterwards. Each test starts
 * from OlderSteps.freshStart(true) with the static tencentAuth cleared, and the hook after each
 * test calls giveAccount with nulls on both SDK classes. Phone logins go through
 * AccountSteps.openLogin and logIn, while the simple LoginActivity is filled and clicked by hand.
 * Weibo and QQ logins finish later than the click, so those tests poll with StandInRule.waitFor
 * and then read MyApplication's login info and store lists such as users and oldSnsUsers.
 */
package com.zalnetec.coupe.company.app.activity.login;

import static com.zalnetec.coupe.company.app.activity.main.OlderSteps.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.main.MainActivity;
import com.zalnetec.coupe.company.app.activity.main.OlderSteps;
import com.zalnetec.coupe.company.app.activity.register.RegisterActivity;
import com.zalnetec.coupe.company.app.application.MyApplication;
import com.zalnetec.coupe.company.app.testing.StandInRule;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * B16 log in with phone and password (sent in a POST body), the simple log-in screen's way to
 * registration, B17 with Weibo or QQ, B19 a forgotten password; the rules:
 * empty fields, a wrong password, an authorisation not given.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginForMainActivityTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    @Before
    public void freshStart() {
        OlderSteps.freshStart(true);
        // The field is static, so it outlives an activity and a test in the same JVM; clearing it
        // gives every test the same null start that the QQ test also recreates in its middle.
        LoginForMainActivity.tencentAuth = null;
    }

    @After
    public void noAccounts() {
        com.sina.weibo.sdk.a.a.a.giveAccount(null, null);
        com.tencent.tauth.c.giveAccount(null, null, null, null);
    }

    /**
     * Text of the latest toast anywhere in the application, or null when none has been shown since
     * the last reset, so each assertion reads whichever toast came last.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aPhoneLoginShowsInTheMainMenu() {
        LoginForMainActivity login = AccountSteps.openLogin();
        AccountSteps.logIn(login, AccountSteps.PHONE, AccountSteps.PASSWORD);
        assertEquals("登录成功", toast());
        assertTrue(login.isFinishing());
        // The store records the HTTP method used per path under oldMethods, which is how the POST
        // body is checked.
        assertEquals("POST", standIn.store().object("oldMethods").getString("/user/login"));

        // A new MainActivity built after the login screen finished must read the session from
        // MyApplication, so the nickname in its left menu shows the login is kept
        // application-wide.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.txt_title_left).performClick();
        OlderSteps.settle();
        assertEquals("演示用户", ((TextView) main.findViewById(R.id.txt_left_menu_nickname)).getText().toString());
        assertEquals("token-demo", MyApplication.getInstance().getLoginInfo().getData().getToken());
        assertEquals(AccountSteps.PHONE, MyApplication.getInstance().getLoginInfo().getPhone());
    }

    @Test
    public void emptyFieldsAreCheckedAndAWrongPasswordIsRefused() {
        LoginForMainActivity login = AccountSteps.openLogin();
        // Both fields are empty here and the phone is checked first, so only the phone message
        // appears; filling the phone then uncovers the password check.
        login.findViewById(R.id.btn_login_show).performClick();
        assertEquals("手机号码不能为空!", toast());
        ((EditText) login.findViewById(R.id.edt_login_phones)).setText(AccountSteps.PHONE);
        login.findViewById(R.id.btn_login_show).performClick();
        assertEquals("密码不能为空!", toast());

        // Any password other than the stored one is refused: the screen stays open and getEnabled
        // stays false.
        AccountSteps.logIn(login, AccountSteps.PHONE, "654321");
        assertEquals("手机号码或密码错误", toast());
        assertFalse(login.isFinishing());
        assertFalse(MyApplication.getInstance().getEnabled());
    }

    @Test
    public void theSimpleLoginScreenLogsIn() {
        // Built directly because AccountSteps.openLogin returns a LoginForMainActivity, not this
        // screen.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.txt_login_register).performClick();
        // next checks that the register link started RegisterActivity; the login screen itself is
        // then used for a normal login.
        next(login, RegisterActivity.class);
        ((EditText) login.findViewById(R.id.edt_login_phones)).setText(AccountSteps.PHONE);
        ((EditText) login.findViewById(R.id.edt_login_password)).setText(AccountSteps.PASSWORD);
        login.findViewById(R.id.btn_login_show).performClick();
        // The login completes after the click returns, so the test polls isFinishing before
        // reading the toast and the application state.
        StandInRule.waitFor(login::isFinishing);
        assertEquals("登录成功", toast());
        assertTrue(MyApplication.getInstance().getEnabled());
        assertEquals("演示用户", MyApplication.getInstance().getLoginInfo().getData().getNickname());
        assertEquals("POST", standIn.store().object("oldMethods").getString("/user/login"));
    }

    @Test
    public void aWeiboUserLogsIn() {
        com.sina.weibo.sdk.a.a.a.giveAccount("1900000001", "weibo-token-1");
        LoginForMainActivity login = AccountSteps.openLogin();
        login.findViewById(R.id.btn_login_for_main_weibo).performClick();
        StandInRule.waitFor(login::isFinishing);

        assertEquals("微博科普迷", MyApplication.getInstance().getLoginInfo().getData().getNickname());
        // The openid row in oldSnsUsers points by userId to a users row; the token the app holds
        // must be that row's token, and the avatar is checked on the same row.
        JSONObject link = standIn.store().find("oldSnsUsers", "openid", "1900000001");
        JSONObject user = standIn.store().find("users", "id", link.getString("userId"));
        assertEquals(user.getString("token"), MyApplication.getInstance().getLoginInfo().getData().getToken());
        assertEquals("http://api.weibo.com/img/weibo-user.png", user.getString("avatar"));
    }

    @Test
    public void aQqUserLogsInAndTheSameQqUserComesBackToTheSameAccount() {
        com.tencent.tauth.c.giveAccount("qq-open-7", "qq-token-7", "QQ小明", "http://qq.example/img/qq-user.png");
        LoginForMainActivity login = AccountSteps.openLogin();
        login.findViewById(R.id.btn_login_for_main_qq).performClick();
        StandInRule.waitFor(login::isFinishing);
        assertEquals("QQ小明", MyApplication.getInstance().getLoginInfo().getData().getNickname());
        // The token and the number of users after the first QQ login are kept to show the second
        // login reaches the same account: same token, no new users row.
        String token = MyApplication.getInstance().getLoginInfo().getData().getToken();
        int users = standIn.store().list("users").size();

        // Cleared as in freshStart, so the second screen begins with the same null value as the
        // first one did.
        LoginForMainActivity.tencentAuth = null;
        LoginForMainActivity again = AccountSteps.openLogin();
        again.findViewById(R.id.btn_login_for_main_qq).performClick();
        StandInRule.waitFor(again::isFinishing);
        assertEquals(token, MyApplication.getInstance().getLoginInfo().getData().getToken());
        assertEquals(users, standIn.store().list("users").size());
    }

    @Test
    public void withoutAnAuthorisationNobodyLogsIn() {
        LoginForMainActivity login = AccountSteps.openLogin();
        // No account is given before these clicks, so both logins end in a cancellation toast, the
        // screen stays open and no login info is stored.
        login.findViewById(R.id.btn_login_for_main_qq).performClick();
        OlderSteps.settle();
        assertEquals("已取消QQ登录", toast());
        login.findViewById(R.id.btn_login_for_main_weibo).performClick();
        OlderSteps.settle();
        assertEquals("已取消微博登录", toast());
        assertFalse(login.isFinishing());
        assertNull(MyApplication.getInstance().getLoginInfo());
    }

    @Test
    public void aForgottenPasswordIsSetAgainByPhoneAgeAndEducation() {
        // Passing true keeps insertion order; the row goes straight into the users list with age
        // 30 and education 5, the values the reset is checked against.
        JSONObject user = new JSONObject(true);
        user.put("id", "7001");
        user.put("username", "13900000011");
        user.put("phone", "13900000011");
        user.put("password", "111111");
        user.put("nickname", "小李");
        user.put("avatar", "");
        user.put("age", "30");
        user.put("education", "5");
        standIn.store().list("users").add(user);

        LoginForMainActivity login = AccountSteps.openLogin();
        login.findViewById(R.id.txt_login_foeget_pwd).performClick();
        // The intent started by the forgotten-password link is passed to the new screen so it
        // receives whatever extras the login screen put in it.
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class,
                next(login, ForgetPasswordActivity.class)).setup().get();
        ((EditText) forget.findViewById(R.id.edt_register_phones)).setText("13900000011");
        ((EditText) forget.findViewById(R.id.edt_register_passowrd)).setText("222222");
        ((EditText) forget.findViewById(R.id.edt_register_suer_passowrd)).setText("222222");
        ((EditText) forget.findViewById(R.id.edt_register_nianling_chogoes)).setText("31");
        forget.findViewById(R.id.txt_login_xueling_choge).performClick();
        // The education choices appear in a popup window, found as the application's latest one.
        ListView educations = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lv_venue_list_item);
        // performItemClick takes the row view, its position and its id; position 4 is the fifth
        // choice.
        educations.performItemClick(educations.getAdapter().getView(4, null, educations), 4, 4);
        assertEquals("大学", ((TextView) forget.findViewById(R.id.txt_login_xueling_choge)).getText().toString());

        // Reset so the wait below ends on the reply's toast and not on one left from earlier
        // steps.
        ShadowToast.reset();
        // Age 31 against the stored 30 is refused; since changing only the age then succeeds,
        // choice 4 must agree with the stored education 5.
        forget.findViewById(R.id.btn_register_show).performClick();
        StandInRule.waitFor(() -> toast() != null);
        assertEquals("年龄或学历与注册时不符", toast());
        ((EditText) forget.findViewById(R.id.edt_register_nianling_chogoes)).setText("30");
        forget.findViewById(R.id.btn_register_show).performClick();
        StandInRule.waitFor(forget::isFinishing);
        assertEquals("密码找回成功！", toast());
        assertEquals("POST", standIn.store().object("oldMethods").getString("/user/forget"));

        // The old password now fails and the new one works, showing the reset changed that users
        // row's password.
        AccountSteps.logIn(AccountSteps.openLogin(), "13900000011", "111111");
        assertEquals("手机号码或密码错误", toast());
        AccountSteps.logIn(AccountSteps.openLogin(), "13900000011", "222222");
        assertEquals("登录成功", toast());
        assertNotNull(MyApplication.getInstance().getLoginInfo());
    }
}
