/*
 * Robolectric tests that drive the topic screens as a user would and check the rules they keep:
 * the face panel toggling, picture limits and deletions, blank-field refusals, row reuse,
 * signed-out posting and the face delete key. They rely on the TopicTesting helpers to start the
 * app, open the circle tab and take photos. After a post, the rule's store is read to check what
 * was sent. ConstantUtils.token is static and shared by all of these tests, so each test that
 * posts as signed in sets it, and signOut resets it after every test.
 */
package com.zalnetec.coupe.company.app.activity.topic;

import static com.zalnetec.coupe.company.app.testing.Screens.fetch;
import static com.zalnetec.coupe.company.app.activity.topic.TopicTesting.idle;
import static com.zalnetec.coupe.company.app.activity.topic.TopicTesting.openCircle;
import static com.zalnetec.coupe.company.app.activity.topic.TopicTesting.openTopic;
import static com.zalnetec.coupe.company.app.testing.Screens.rows;
import static com.zalnetec.coupe.company.app.activity.topic.TopicTesting.startApp;
import static com.zalnetec.coupe.company.app.activity.topic.TopicTesting.takePhoto;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.MainActivity;
import com.zalnetec.coupe.company.app.activity.mine.LoginActivity;
import com.zalnetec.coupe.company.app.testing.StandInRule;
import com.zalnetec.coupe.company.app.utils.ConstantUtils;
import com.zalnetec.coupe.company.app.view.TitleView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The rules the topic jobs rest on: the face panel, picked pictures, blank fields, signing in. */
@RunWith(RobolectricTestRunner.class)
public class TopicRulesTest {

    /**
     * Gives each test its server routes and the store whose "topics" list the tests read back
     * after posting or refusing.
     */
    @Rule
    public StandInRule standIn = new StandInRule();

    /**
     * Runs after every test, so a token set by one test never carries into the next one, such as
     * the signed-out posting test.
     */
    @After
    public void signOut() {
        ConstantUtils.token = "";
    }

    /** The face button opens the face panel and, tapped again, closes it, on each topic screen. */
    @Test
    public void faceButtonOpensAndClosesTheFacePanel() {
        // Opens a real topic detail screen, since two of the three screens in the loop need a
        // topic's intent.
        MainActivity main = startApp();
        ListView list = openCircle(main);
        // Waits for the first page of ten rows before tapping one, so openTopic taps a loaded row.
        StandInRule.waitFor(() -> rows(list).getCount() == 10);
        TopicDetailActivity detail = openTopic(main, list, 0);
        // Copies the detail screen's intent with only its target class changed, so the second
        // detail screen opens on the same topic extras.
        Intent nativeView = new Intent(detail.getIntent()).setClass(detail, TopicDetailsActivity.class);
        for (Activity screen : new Activity[] {
                Robolectric.buildActivity(AddThemeActivity.class).setup().get(),
                detail,
                Robolectric.buildActivity(TopicDetailsActivity.class, nativeView).setup().get()}) {
            View panel = screen.findViewById(R.id.add_face_bottom_view);
            screen.findViewById(R.id.iv_face).performClick();
            // The screen's class name is the assertion message, so a failure names which of the
            // three screens broke.
            assertEquals(screen.getLocalClassName(), View.VISIBLE, panel.getVisibility());
            screen.findViewById(R.id.iv_face).performClick();
            assertEquals(screen.getLocalClassName(), View.GONE, panel.getVisibility());
        }
    }

    /** Pictures deleted in the preview, one after another, leave the strip and the post. */
    @Test
    public void picturesDeletedInThePreviewAreTheOnesRemoved() throws Exception {
        // Signed in, so the final publish goes through and the post reaches the store.
        ConstantUtils.token = "token-demo";
        AddThemeActivity addTheme = Robolectric.buildActivity(AddThemeActivity.class).setup().get();
        takePhoto(addTheme, R.id.iv_photograph, Color.RED);
        // Only the green picture's bytes are kept; takePhoto appends the colour, so each picture's
        // bytes differ and the comparison at the end can tell them apart.
        byte[] kept = takePhoto(addTheme, R.id.iv_photograph, Color.GREEN);
        takePhoto(addTheme, R.id.iv_photograph, Color.BLUE);

        // the preview opens on the first; delete it, go to the last and delete that one too
        addTheme.findViewById(R.id.ll_imagesList).performClick();
        // This one intent both builds the preview screen and is matched when the preview's result
        // is delivered back.
        ShadowActivity.IntentForResult toPreview = shadowOf(addTheme).getNextStartedActivityForResult();
        ImagePreviewPagerActivity preview =
                Robolectric.buildActivity(ImagePreviewPagerActivity.class, toPreview.intent).setup().get();
        TitleView previewTitle = preview.findViewById(R.id.title_view);
        // Deletes the red picture at index 0; the pager then holds green and blue at 0 and 1, so
        // moving to 1 and deleting again removes blue and leaves green.
        previewTitle.getRightTextBtn().performClick();
        ((ViewPager) preview.findViewById(R.id.vp_images)).setCurrentItem(1);
        previewTitle.getRightTextBtn().performClick();
        // Hands the preview's result code and data back to the add screen as if the preview had
        // returned.
        shadowOf(addTheme).receiveResult(toPreview.intent, shadowOf(preview).getResultCode(),
                shadowOf(preview).getResultIntent());
        assertEquals(1, ((ViewGroup) addTheme.findViewById(R.id.ll_imagesList)).getChildCount());

        ((EditText) addTheme.findViewById(R.id.et_title)).setText("周日爬山");
        ((EditText) addTheme.findViewById(R.id.et_content)).setText("一起去");
        ((TitleView) addTheme.findViewById(R.id.title_view)).getRightTextBtn().performClick();
        // The add screen finishing is the sign that the publish finished.
        StandInRule.waitFor(addTheme::isFinishing);
        // The test reads the new post as the first entry of the store's topics list.
        JSONArray images = standIn.store().list("topics").getJSONObject(0).getJSONArray("image");
        assertEquals(1, images.size());
        // Downloads the stored picture and checks it is the green one, byte for byte.
        assertArrayEquals(kept, fetch(images.getString(0)));
    }

    /** With four pictures picked, the camera and the album are not opened again. */
    @Test
    public void atMostFourPictures() throws Exception {
        AddThemeActivity addTheme = Robolectric.buildActivity(AddThemeActivity.class).setup().get();
        for (int i = 0; i < 4; i++) {
            // Shades 0 to 3 give four different pictures.
            takePhoto(addTheme, R.id.iv_photograph, Color.rgb(i, i, i));
        }
        for (int button : new int[] {R.id.iv_photograph, R.id.iv_album}) {
            // Clears earlier toasts so the assertion reads the toast from this click only.
            ShadowToast.reset();
            addTheme.findViewById(button).performClick();
            assertEquals("您已经选满4张了", ShadowToast.getTextOfLatestToast());
            // No camera or album screen was started.
            assertNull(shadowOf(addTheme).getNextStartedActivity());
        }
        assertEquals(4, ((ViewGroup) addTheme.findViewById(R.id.ll_imagesList)).getChildCount());
    }

    /** A blank title, content or reply gets the screen's own message and nothing is sent. */
    @Test
    public void blankFieldsAreRefusedWithTheScreensMessage() {
        ConstantUtils.token = "token-demo";
        AddThemeActivity addTheme = Robolectric.buildActivity(AddThemeActivity.class).setup().get();
        EditText title = addTheme.findViewById(R.id.et_title);
        View publish = ((TitleView) addTheme.findViewById(R.id.title_view)).getRightTextBtn();
        // A title of spaces counts as blank; the content is filled so that only the title can be
        // refused.
        title.setText("  ");
        ((EditText) addTheme.findViewById(R.id.et_content)).setText("一起去");
        publish.performClick();
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
        // The title is now valid, so the second refusal can only come from the blank content.
        title.setText("周日爬山");
        ((EditText) addTheme.findViewById(R.id.et_content)).setText(" ");
        publish.performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());

        MainActivity main = startApp();
        ListView list = openCircle(main);
        StandInRule.waitFor(() -> rows(list).getCount() == 10);
        TopicDetailActivity detail = openTopic(main, list, 0);
        ((EditText) detail.findViewById(R.id.et_message)).setText("   ");
        detail.findViewById(R.id.btn_chat_send).performClick();
        assertEquals("回复内容不能为空", ShadowToast.getTextOfLatestToast());

        // Runs anything queued on the main thread, so a request sent by mistake would have reached
        // the store before the counts are read.
        idle();
        // These counts are what the store holds with nothing posted, so an added topic or reply
        // would change them.
        assertEquals(12, standIn.store().list("topics").size());
        assertEquals(1, standIn.store().find("topics", "id", "12").getJSONArray("replies").size());
    }

    /** A topic without content, shown in a row reused from another topic, shows no intro. */
    @Test
    public void aTopicWithoutContentInAReusedRowShowsNoIntro() {
        // Clears the content before the list loads, so the row is built from data without an
        // intro.
        standIn.store().find("topics", "id", "11").put("content", "");
        ListView list = openCircle(startApp());
        StandInRule.waitFor(() -> rows(list).getCount() == 10);
        // Builds the row for position 0, then passes it in as the reused view for position 1, so
        // any intro left over from the first topic would still show.
        View row = rows(list).getView(1, rows(list).getView(0, null, list), list);
        assertEquals("", ((TextView) row.findViewById(R.id.tv_topicIntro)).getText().toString());
    }

    /** Signed out, the server refuses a new topic and the app goes to the log-in screen. */
    @Test
    public void signedOutPostingLeadsToLogIn() {
        // No token is set here, and signOut cleared it after the earlier tests.
        AddThemeActivity addTheme = Robolectric.buildActivity(AddThemeActivity.class).setup().get();
        ((EditText) addTheme.findViewById(R.id.et_title)).setText("周日爬山");
        ((EditText) addTheme.findViewById(R.id.et_content)).setText("一起去");
        ((TitleView) addTheme.findViewById(R.id.title_view)).getRightTextBtn().performClick();

        // The toast is what marks the server's refusal as handled.
        StandInRule.waitFor(() -> "您当前处于未登录状态，请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(addTheme).getNextStartedActivity().getComponent().getClassName());
        // The topic count is unchanged, so nothing was posted.
        assertEquals(12, standIn.store().list("topics").size());
    }

    /** After a face was added, the delete key right behind a short "a]" deletes nothing and keeps the screen. */
    @Test
    public void deleteKeyBehindAShortBracketKeepsTheText() {
        ConstantUtils.token = "token-demo";
        // startApp waits until the face lists are loaded; without it the face panel's grid could
        // be empty.
        startApp();
        AddThemeActivity addTheme = Robolectric.buildActivity(AddThemeActivity.class).setup().get();
        EditText content = addTheme.findViewById(R.id.et_content);
        addTheme.findViewById(R.id.iv_face).performClick();
        idle();
        // The first page of the face pager is a grid of faces.
        GridView faces = (GridView) ((ViewPager) addTheme.findViewById(R.id.view_pager)).getChildAt(0);
        faces.performItemClick(null, 0, 0);
        assertEquals("[微笑]", content.getText().toString());

        content.setText("a]");
        content.setSelection(2);
        // Taps the grid's last item, the delete key, with the cursor right after the "]".
        faces.performItemClick(null, faces.getCount() - 1, 0);
        assertEquals("a]", content.getText().toString());
    }
}
