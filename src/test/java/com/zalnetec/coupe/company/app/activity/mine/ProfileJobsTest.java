/*
 * Drives the "me" tab, the profile screen and the screens it opens through Robolectric. Each test
 * either starts with no session or seeds one with signInAsDemo, then checks a change in up to
 * three places: the views, the userInfo preferences, and the record for user id 1 in the
 * StandInRule store. Server calls are asynchronous, so tests wait with StandInRule.waitFor on a
 * toast, a finishing screen or a loaded image. They idle the main looper where work is posted to
 * it. ConstantUtils.token is a static field, so it is reset around every test.
 */
package com.zalnetec.coupe.company.app.activity.mine;

import static com.zalnetec.coupe.company.app.activity.mine.MineSteps.back;
import static com.zalnetec.coupe.company.app.activity.mine.MineSteps.meTab;
import static com.zalnetec.coupe.company.app.activity.mine.MineSteps.next;
import static com.zalnetec.coupe.company.app.activity.mine.MineSteps.popup;
import static com.zalnetec.coupe.company.app.activity.mine.MineSteps.pref;
import static com.zalnetec.coupe.company.app.activity.mine.MineSteps.shows;
import static com.zalnetec.coupe.company.app.activity.mine.MineSteps.signInAsDemo;
import static com.zalnetec.coupe.company.app.activity.mine.MineSteps.takePhoto;
import static com.zalnetec.coupe.company.app.activity.mine.MineSteps.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * M8 the "me" tab showing the log-in state, nickname, avatar and unread dot; M9 the profile; M10 a
 * new avatar from the camera; M11 a new nickname; M12 a new password, then a log-in with it; M13
 * logging out; the nickname's and passwords' checks.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    /**
     * Same URL that signInAsDemo writes into AVATAR. Tests compare both the shown image and the
     * stored record with it to prove the avatar did or did not change.
     */
    private static final String DEMO_AVATAR = "http://api-host.example/img/avatar-demo.png";

    /**
     * Gives each test the store that the app's requests read and write. store().find and
     * store().upload show what reached the server side.
     */
    @Rule
    public StandInRule standIn = new StandInRule();

    /**
     * Runs both before and after each test. The static token would otherwise carry "token-demo",
     * or a token from a log-in, into the next test's log-in state.
     */
    @Before
    @After
    public void clearSession() {
        ConstantUtils.token = "";
    }

    @Test
    public void meTabShowsTheUserAndTheUnreadDot() {
        // Built before any sign-in, so the tab first renders its logged-out views.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // meTab clicks the tab button and idles the looper so the fragment transaction has
        // committed before the fragment is looked up.
        MineFragment tab = meTab(main);
        View root = tab.getView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_not_login).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.rl_login).getVisibility());

        // Signed in, with a message not yet read (the flag a push leaves).
        signInAsDemo();
        // unread() is a separate preferences file ("unread_dot"), not userInfo. The dot follows
        // its if_unread flag.
        unread().edit().putBoolean("if_unread", true).commit();
        // The session is changed behind the tab's back, so back() pauses and resumes the activity.
        // The same root is checked afterwards, so the test expects the existing views to be
        // refreshed on resume.
        back(main);
        assertEquals(View.GONE, root.findViewById(R.id.ll_not_login).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.rl_login).getVisibility());
        assertEquals("演示用户", text(root, R.id.tv_name));
        ImageView avatar = root.findViewById(R.id.iv_avatar);
        // Loading is asynchronous. shows() is true only once the view's bitmap is one that the
        // ImageLoader memory cache holds for DEMO_AVATAR.
        StandInRule.waitFor(() -> shows(avatar, DEMO_AVATAR));
        assertEquals(View.VISIBLE, root.findViewById(R.id.tv_unreadNum).getVisibility());

        // Opening the messages clears the dot.
        root.findViewById(R.id.iv_news).performClick();
        // Lets posted click work finish before the started activity and the dot are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MyMessageListActivity.class.getName(),
                shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        // The default is true, so a missing key fails the check; only a stored false passes.
        assertFalse(unread().getBoolean("if_unread", true));
        assertEquals(View.GONE, root.findViewById(R.id.tv_unreadNum).getVisibility());

        // Without a nickname the user name stands in.
        RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
                .putString("NICKNAME", "").commit();
        // NICKNAME is set to the empty string rather than removed. After the resume, the name
        // field falls back to USER_NAME, "demo".
        back(main);
        assertEquals("demo", text(root, R.id.tv_name));
    }

    @Test
    public void profileShowsNicknameAccountAndAvatar() {
        signInAsDemo();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // rl_login is the signed-in block. Clicking it must start MyInfoActivity, which next()
        // asserts before building it from the same Intent.
        meTab(main).getView().findViewById(R.id.rl_login).performClick();

        MyInfoActivity info = next(main.get(), MyInfoActivity.class);
        // android.R.id.content is the activity's content root, so text() can search the whole
        // layout from it.
        assertEquals("演示用户", text(info.findViewById(android.R.id.content), R.id.tv_nickname));
        assertEquals("demo", text(info.findViewById(android.R.id.content), R.id.tv_account));
        ImageView avatar = info.findViewById(R.id.iv_avatar);
        StandInRule.waitFor(() -> shows(avatar, DEMO_AVATAR));
    }

    @Test
    public void newAvatarFromTheCamera() throws Exception {
        signInAsDemo();
        // Built without an Intent, so the profile gets its data only from the preferences and
        // token that signInAsDemo wrote.
        MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        info.findViewById(R.id.rl_avatar).performClick();
        PopupWindow choose = popup();
        assertTrue(choose.isShowing());
        // takePhoto below asserts an ACTION_IMAGE_CAPTURE Intent, so btn1 must be the chooser's
        // camera option. The click must also dismiss the chooser.
        choose.getContentView().findViewById(R.id.btn1).performClick();
        assertFalse(choose.isShowing());

        // Writes an 8×8 blue PNG to the Intent's EXTRA_OUTPUT path and returns RESULT_OK. The
        // returned bytes are exactly what was written, for the byte-for-byte upload check.
        byte[] photo = takePhoto(info, Color.BLUE);
        StandInRule.waitFor(() -> "修改成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The new URL is read from the user record, so the test does not depend on how the upload
        // names its file.
        String url = standIn.store().find("users", "id", "1").getString("avatar");
        assertTrue(url, url.startsWith("http://api-host.example/uploads/"));
        // The part after the last '/' is the upload's key in the store. For example,
        // ".../uploads/a1.png" gives "a1.png". The stored bytes must equal the photo exactly.
        assertArrayEquals(photo, (byte[]) standIn.store().upload(url.substring(url.lastIndexOf('/') + 1)));
        assertEquals(url, pref("AVATAR"));
        ImageView avatar = info.findViewById(R.id.iv_avatar);
        StandInRule.waitFor(() -> shows(avatar, url));
    }

    @Test
    public void anAvatarChangeWithAStaleSessionAsksForALogIn() throws Exception {
        signInAsDemo();
        // The preferences still hold "token-demo", but the in-memory token now differs. The upload
        // request carries this token and is refused.
        ConstantUtils.token = "token-expired";
        MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        info.findViewById(R.id.rl_avatar).performClick();
        popup().getContentView().findViewById(R.id.btn1).performClick();

        takePhoto(info, Color.BLUE);
        StandInRule.waitFor(() -> "您当前处于未登录状态，请先登录".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal sends the user from the profile to LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        // A refused upload changes neither the server record nor the saved AVATAR.
        assertEquals(DEMO_AVATAR, standIn.store().find("users", "id", "1").getString("avatar"));
        assertEquals(DEMO_AVATAR, pref("AVATAR"));
    }

    @Test
    public void newNickname() {
        signInAsDemo();
        MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        info.findViewById(R.id.rl_nickname).performClick();
        ChangeNicknameActivity change = next(info, ChangeNicknameActivity.class);
        // Has leading and trailing spaces. The store and preferences must hold the trimmed value.
        type(change, R.id.et_newNickname, "  科普达人 ");
        change.findViewById(R.id.ll_rightLayout).performClick();
        // The change screen finishes only after the server has answered, so waiting on isFinishing
        // also waits for the request.
        StandInRule.waitFor(change::isFinishing);

        assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("科普达人", standIn.store().find("users", "id", "1").getString("nickname"));
        assertEquals("科普达人", pref("NICKNAME"));
        // Lets pending main-thread work run before the profile's nickname label is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("科普达人", text(info.findViewById(android.R.id.content), R.id.tv_nickname));
    }

    @Test
    public void newPasswordThenLogIn() {
        signInAsDemo();
        MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        info.findViewById(R.id.tv_changePwd).performClick();
        // The profile closes as soon as the password screen is opened, before any password is
        // sent.
        assertTrue(info.isFinishing());
        ChangePwdActivity change = next(info, ChangePwdActivity.class);
        type(change, R.id.et_oldPwd, "123456");
        type(change, R.id.et_newPwd, "abcdef");
        type(change, R.id.et_newPwdAgain, "abcdef");
        change.findViewById(R.id.ll_rightLayout).performClick();
        StandInRule.waitFor(change::isFinishing);

        assertEquals("修改成功，请重新登录", ShadowToast.getTextOfLatestToast());
        // The store holds the password as typed, so the new value is compared directly.
        assertEquals("abcdef", standIn.store().find("users", "id", "1").getString("password"));
        // A successful change ends the session: the token is cleared and the change screen starts
        // LoginActivity.
        assertEquals("", ConstantUtils.token);
        LoginActivity login = next(change, LoginActivity.class);
        // After idling, the log-in screen must still be open. It has not logged in and closed by
        // itself.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(login.isFinishing());
        // Only the password is typed; the user name is whatever the screen filled in on its own.
        type(login, R.id.et_password, "abcdef");
        login.findViewById(R.id.btn_login).performClick();
        StandInRule.waitFor(login::isFinishing);
        // The store answers a log-in for user 1 with "token-demo", which becomes the session
        // token.
        assertEquals("token-demo", ConstantUtils.token);
    }

    @Test
    public void nicknameAndPasswordChecksAndAWrongOldPassword() {
        signInAsDemo();
        ChangeNicknameActivity nickname = Robolectric.buildActivity(ChangeNicknameActivity.class).setup().get();
        // Spaces only must count as empty, so the check looks at the trimmed text.
        type(nickname, R.id.et_newNickname, "   ");
        nickname.findViewById(R.id.ll_rightLayout).performClick();
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());

        ChangePwdActivity change = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
        View ok = change.findViewById(R.id.ll_rightLayout);
        // Each row holds the old password, the new one, its repeat, and the expected toast. The
        // rows cover an empty old password, a five-character new password, and two new passwords
        // that differ. Each row fails locally, so the toast is read at once without waiting.
        String[][] cases = {
                {"", "abcdef", "abcdef", change.getString(R.string.pwd_not_null)},
                {"123456", "abcde", "abcde", change.getString(R.string.pwd_length_error)},
                {"123456", "abcdef", "abcdeg", change.getString(R.string.pwd_not_same)},
        };
        for (String[] c : cases) {
            type(change, R.id.et_oldPwd, c[0]);
            type(change, R.id.et_newPwd, c[1]);
            type(change, R.id.et_newPwdAgain, c[2]);
            ok.performClick();
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // These values pass every local check, so the request is sent. The store compares "111111"
        // with the saved "123456".
        type(change, R.id.et_oldPwd, "111111");
        type(change, R.id.et_newPwd, "abcdef");
        type(change, R.id.et_newPwdAgain, "abcdef");
        ok.performClick();
        StandInRule.waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong old password leaves everything as it was: the screen stays open, the token is
        // kept and the stored password is unchanged.
        assertFalse(change.isFinishing());
        assertEquals("token-demo", ConstantUtils.token);
        assertEquals("123456", standIn.store().find("users", "id", "1").getString("password"));
    }

    @Test
    public void logOut() {
        signInAsDemo();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MineFragment tab = meTab(main);
        tab.getView().findViewById(R.id.rl_login).performClick();
        MyInfoActivity info = next(main.get(), MyInfoActivity.class);
        // Log-out works synchronously. It finishes the profile and sets TOKEN and PASSWORD to ""
        // (pref returns "", not null), along with the static token.
        info.findViewById(R.id.tv_logout).performClick();
        assertTrue(info.isFinishing());
        assertEquals("", ConstantUtils.token);
        assertEquals("", pref("TOKEN"));
        assertEquals("", pref("PASSWORD"));

        back(main);
        View root = tab.getView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_not_login).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.rl_login).getVisibility());
        ImageView avatar = root.findViewById(R.id.iv_avatar);
        // getCreatedFromResId proves the view was reset to the R.mipmap.avatar resource rather
        // than left showing the cached picture.
        assertEquals(R.mipmap.avatar, shadowOf(avatar.getDrawable()).getCreatedFromResId());

        // The log-in screen keeps the user name but no longer logs in by itself.
        root.findViewById(R.id.btn_login).performClick();
        LoginActivity login = next(main.get(), LoginActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        // USER_NAME survives log-out while PASSWORD is empty, so the screen has nothing to log in
        // with and stays open.
        assertEquals("demo", text(login.findViewById(android.R.id.content), R.id.et_username));
        assertEquals("", text(login.findViewById(android.R.id.content), R.id.et_password));
        assertFalse(login.isFinishing());
    }

    /**
     * The file that holds the if_unread flag behind the tab's dot.
     */
    private static android.content.SharedPreferences unread() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("unread_dot", Context.MODE_PRIVATE);
    }

    /**
     * Reads a TextView's text under any root, for example an activity's content view or a fragment
     * view.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Closed by a touch outside or back (a plain dismiss), the chooser undims the profile. */
    @Test
    public void closingTheChooserWithoutItsButtonsUndimsTheProfile() {
        // The profile dims its window to alpha 0.6 while the chooser shows. A plain dismiss() must
        // bring it back to 1. A delta of 0 demands exact float values.
        signInAsDemo();
        MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        info.findViewById(R.id.rl_avatar).performClick();
        PopupWindow choose = popup();
        assertEquals(0.6f, info.getWindow().getAttributes().alpha, 0f);
        choose.dismiss();
        assertEquals(1f, info.getWindow().getAttributes().alpha, 0f);
    }
}
