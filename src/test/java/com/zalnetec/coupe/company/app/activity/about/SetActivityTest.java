/*
 * Drives the settings screen under Robolectric through each of its actions and checks every result
 * in up to three places: the views and toasts, the records in the StandInRule's store, and the
 * login state held by MyApplication and saved through AppUtil. Every test starts from
 * OlderSteps.freshStart(true), and all but the about test and the last test log in with
 * AccountSteps.loggedIn() before SetActivity is built. Follow-on screens are built from the intent
 * the settings screen started, so each step feeds the next. The last test stays logged out to
 * check that the guarded actions lead to LoginForMainActivity instead.
 */
package com.zalnetec.coupe.company.app.activity.about;

import static com.zalnetec.coupe.company.app.activity.main.OlderSteps.next;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.login.AccountSteps;
import com.zalnetec.coupe.company.app.activity.login.LoginForMainActivity;
import com.zalnetec.coupe.company.app.activity.main.OlderSteps;
import com.zalnetec.coupe.company.app.application.MyApplication;
import com.zalnetec.coupe.company.app.testing.StandInRule;
import com.zalnetec.coupe.company.app.util.AppUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/**
 * The settings screen: B21 a new avatar (taken, cropped, uploaded), B22 a new nickname, B23
 * feedback, B24 about and the network check, B25 log out; the rule: these need a login.
 */
@RunWith(RobolectricTestRunner.class)
public class SetActivityTest {

    /**
     * A new rule per test; its store() holds the records that the screens' actions change and that
     * the assertions read back.
     */
    @Rule
    public StandInRule standIn = new StandInRule();

    @Before
    public void freshStart() {
        // Runs before each test so every case starts from the same state set up by OlderSteps.
        OlderSteps.freshStart(true);
    }

    private static String toast() {
        // Null when no toast has shown since the last ShadowToast.reset(), so callers compare with
        // a literal's equals rather than calling a method on the result.
        return ShadowToast.getTextOfLatestToast();
    }

    private JSONObject demo() {
        // Called again after each action rather than kept in a field, so each assertion reads the
        // logged-in user's record as it stands after that action.
        return standIn.store().find("users", "phone", AccountSteps.PHONE);
    }

    @Test
    public void aNewAvatarIsTakenCroppedAndUploaded() throws Exception {
        AccountSteps.loggedIn();
        // setup() runs create, start and resume, so the views are inflated and can take clicks.
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        // Tapping the avatar first asks for confirmation; only the positive button leads on to the
        // photo chooser.
        set.findViewById(R.id.img_about_user_shows).performClick();
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否更换图片", shadowOf(choice).getMessage().toString());
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the main looper run queued work so the chooser popup is showing before it is looked
        // up.
        OlderSteps.settle();
        PopupWindow photoChooser = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        photoChooser.getContentView().findViewById(R.id.txt_account_photograph).performClick();
        // The chooser closes itself once an option is picked.
        assertFalse(photoChooser.isShowing());

        // The camera app takes a photo into the file the screen asked for.
        Intent camera = shadowOf(set).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The target file arrives as a Uri under EXTRA_OUTPUT; the test writes the photo to that
        // path itself.
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // A 200 by 150 solid blue PNG is enough for the crop screen to load; its pixels are never
        // asserted, only the cropped file's bytes later on.
        Bitmap picture = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The camera result carries no data intent, so the screen has to find the photo by the
        // path it chose.
        shadowOf(set).receiveResult(camera, Activity.RESULT_OK, null);

        Intent crop = next(set, ClipActivity.class);
        // The crop screen must be handed the same path the camera wrote to.
        assertEquals(photo.getPath(), crop.getStringExtra("path"));
        ClipActivity clip = Robolectric.buildActivity(ClipActivity.class, crop).setup().get();
        clip.findViewById(R.id.id_action_clip).performClick();
        assertTrue(clip.isFinishing());
        // Clipping finishes ClipActivity with RESULT_OK, and this result intent carries the
        // cropped file's path under "path".
        Intent cropped = shadowOf(clip).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(clip).getResultCode());

        // Cleared so the wait below can only be met by a toast that this upload produces.
        ShadowToast.reset();
        // Delivered against the crop intent, the request that started ClipActivity.
        shadowOf(set).receiveResult(crop, Activity.RESULT_OK, cropped);
        // The upload finishes later, so the test waits for the success toast instead of asserting
        // at once.
        StandInRule.waitFor(() -> "头像设置成功".equals(toast()));
        String avatar = demo().getString("avatar");
        // The URL's last path segment is the upload's key; for ".../uploads/abc.png" the key is
        // "abc.png".
        assertTrue(avatar.startsWith("http://api.example/uploads/"));
        // The stored bytes must equal the cropped file, which proves the cropped image, not the
        // raw photo, is what gets uploaded.
        assertArrayEquals(Files.readAllBytes(new File(cropped.getStringExtra("path")).toPath()),
                (byte[]) standIn.store().upload(avatar.substring(avatar.lastIndexOf('/') + 1)));
        // The new URL must reach both the in-memory login info and the saved login_icon_url value.
        assertEquals(avatar, MyApplication.getInstance().getLoginInfo().getData().getIcon());
        assertEquals(avatar, AppUtil.getString(set, "login_icon_url"));
    }

    @Test
    public void aNewNicknameIsSetAndShown() {
        AccountSteps.loggedIn();
        // The controller is kept so the screen can be paused and resumed later.
        ActivityController<SetActivity> controller = Robolectric.buildActivity(SetActivity.class).setup();
        SetActivity set = controller.get();
        set.findViewById(R.id.txt_about_nichen).performClick();
        ChageNickNameAlterActivity nickname = Robolectric.buildActivity(ChageNickNameAlterActivity.class,
                next(set, ChageNickNameAlterActivity.class)).setup().get();
        // With the field empty, saving is refused with a toast.
        nickname.findViewById(R.id.btn_change_nike_alter_close).performClick();
        assertEquals("请输入昵称", toast());
        ((EditText) nickname.findViewById(R.id.edt_nickname)).setText("科普达人");
        nickname.findViewById(R.id.btn_change_nike_alter_close).performClick();
        // The save finishes later; the nickname screen finishes once it succeeds.
        StandInRule.waitFor(nickname::isFinishing);
        assertEquals("昵称设置成功", toast());
        assertEquals("科普达人", demo().getString("nickname"));

        // The name is checked only after a pause and resume, so this relies on the screen
        // refreshing the nickname when it resumes.
        controller.pause().resume();
        assertEquals("科普达人", ((TextView) set.findViewById(R.id.txt_about_nichen)).getText().toString());
    }

    @Test
    public void feedbackIsSent() {
        AccountSteps.loggedIn();
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        set.findViewById(R.id.txt_about_xinxi).performClick();
        SuggestActivity suggest = Robolectric.buildActivity(SuggestActivity.class,
                next(set, SuggestActivity.class)).setup().get();
        // The right-hand title button is the submit action; with the box empty it only toasts.
        suggest.findViewById(R.id.txt_title_rigth).performClick();
        assertEquals("请输入反馈信息", toast());
        ((EditText) suggest.findViewById(R.id.edt_comment_show)).setText("希望多一些天文活动");
        suggest.findViewById(R.id.txt_title_rigth).performClick();
        StandInRule.waitFor(suggest::isFinishing);
        assertEquals("提交成功，感谢您的反馈", toast());
        // Feedback is stored in the oldFeedback list, and the entry at index 0 is the one checked.
        JSONObject feedback = standIn.store().list("oldFeedback").getJSONObject(0);
        assertEquals("希望多一些天文活动", feedback.getString("content"));
        // The entry is tied to the logged-in user by id.
        assertEquals(demo().getString("id"), feedback.getString("userId"));
    }

    @Test
    public void aboutShowsTheVersionAndTheNetworkIsChecked() {
        // No login here: about and the network check are reached without one.
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        set.findViewById(R.id.txt_about_guanyu).performClick();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, next(set, AboutActivity.class)).setup().get();
        // The expected line is built from AppUtil.getVersionName, so the check follows whatever
        // version the build has.
        assertEquals("Android Version " + AppUtil.getVersionName(about),
                ((TextView) about.findViewById(R.id.txt_about_version)).getText().toString());
        set.findViewById(R.id.txt_about_jiance).performClick();
        assertEquals("网络连接正常", toast());
    }

    @Test
    public void logOutEndsTheSessionHereAndOnTheServer() {
        AccountSteps.loggedIn();
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        // The log-out button shows only while logged in; after log-out it must be GONE.
        assertEquals(View.VISIBLE, set.findViewById(R.id.btn_about_login_out).getVisibility());
        set.findViewById(R.id.btn_about_login_out).performClick();
        // Waits for both ends: the loading dialog closed and the user's token cleared in the
        // store.
        StandInRule.waitFor(() -> !set.loadingDialog.isShowing() && demo().getString("token") == null);

        // Local state after log-out: enabled flag off, login info dropped, saved token emptied,
        // nickname back to its placeholder.
        assertFalse(MyApplication.getInstance().getEnabled());
        assertNull(MyApplication.getInstance().getLoginInfo());
        assertEquals("", AppUtil.getString(set, "login_token"));
        assertEquals("请填写你的昵称", ((TextView) set.findViewById(R.id.txt_about_nichen)).getText().toString());
        assertEquals(View.GONE, set.findViewById(R.id.btn_about_login_out).getVisibility());
    }

    @Test
    public void theAvatarNicknameAndFeedbackNeedALogin() {
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        // Only the avatar tap is checked for its toast; each guarded tap must start
        // LoginForMainActivity instead of its own screen.
        set.findViewById(R.id.img_about_user_shows).performClick();
        assertEquals("请先登录", toast());
        // next is called after each click so each started screen is checked in turn.
        next(set, LoginForMainActivity.class);
        set.findViewById(R.id.txt_about_nichen).performClick();
        next(set, LoginForMainActivity.class);
        set.findViewById(R.id.txt_about_xinxi).performClick();
        next(set, LoginForMainActivity.class);
    }
}
