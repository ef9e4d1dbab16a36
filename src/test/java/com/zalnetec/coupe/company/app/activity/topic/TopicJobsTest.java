/*
 * Runs the circle tab's topic features end to end in Robolectric. TopicTesting helpers start
 * MainActivity, open the circle list and a topic page, and Screens helpers read list rows and
 * fetch the pages and images the store serves. Network state is switched by replacing the
 * ConnectivityManager's active network info, and the ACache entry "topic_data" is what an offline
 * start shows. Tests that post or reply set the static ConstantUtils.token before starting the
 * app, and the @After clears it so it cannot carry into the next test.
 */
package com.zalnetec.coupe.company.app.activity.topic;

import static com.zalnetec.coupe.company.app.testing.Screens.answered;
import static com.zalnetec.coupe.company.app.testing.Screens.fetch;
import static com.zalnetec.coupe.company.app.testing.Screens.page;
import static com.zalnetec.coupe.company.app.activity.topic.TopicTesting.idle;
import static com.zalnetec.coupe.company.app.activity.topic.TopicTesting.openCircle;
import static com.zalnetec.coupe.company.app.activity.topic.TopicTesting.openTopic;
import static com.zalnetec.coupe.company.app.activity.topic.TopicTesting.rowText;
import static com.zalnetec.coupe.company.app.testing.Screens.rows;
import static com.zalnetec.coupe.company.app.activity.topic.TopicTesting.startApp;
import static com.zalnetec.coupe.company.app.activity.topic.TopicTesting.takePhoto;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalnetec.coupe.company.app.ASimpleCache.org.afinal.simplecache.ACache;
import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.MainActivity;
import com.zalnetec.coupe.company.app.model.response.BaseResponse;
import com.zalnetec.coupe.company.app.testing.StandInRule;
import com.zalnetec.coupe.company.app.utils.ConstantUtils;
import com.zalnetec.coupe.company.app.view.TitleView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The circle tab's jobs C1-C4: browse topics, post one, read one and reply, share one. */
@RunWith(RobolectricTestRunner.class)
public class TopicJobsTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    @After
    public void signOut() {
        ConstantUtils.token = "";
    }

    /** C1: the tab shows the newest ten topics, the cache shows them offline, more load to the end. */
    @Test
    public void circleTabPagesTopicsAndShowsThemFromTheCacheOffline() {
        ListView list = openCircle(startApp());
        // The first page holds ten topics, and the wait ends once the adapter has all ten.
        StandInRule.waitFor(() -> rows(list).getCount() == 10);
        assertEquals("周末去哪儿", rowText(list, 0, R.id.tv_topicName));
        assertEquals("李小华", rowText(list, 0, R.id.tv_follows));
        assertEquals("1", rowText(list, 0, R.id.tv_reply_quantity));
        // The intro ends in U+FFFC, the object replacement character that marks an embedded
        // object, such as an image span, in text.
        assertEquals("大家推荐一下\uFFFC", rowText(list, 0, R.id.tv_topicIntro));
        assertEquals("露营装备", rowText(list, 9, R.id.tv_topicName));

        // a new start with no network shows the list it cached
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored later; setting null makes the app
        // see no connection.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // With no network, this second start can only show what the first start cached; idle lets
        // queued work run before the count is read.
        ListView offline = openCircle(startApp());
        idle();
        assertEquals(10, rows(offline).getCount());
        assertEquals("周末去哪儿", rowText(offline, 0, R.id.tv_topicName));

        // back online, the footer loads the two topics after them, and then no more
        shadowOf(connectivity).setActiveNetworkInfo(online);
        // The footer is a view inside the list, and tapping it asks for the next page.
        View footer = offline.findViewById(R.id.tv_pullFooterHint);
        footer.performClick();
        StandInRule.waitFor(() -> rows(offline).getCount() == 12);
        assertEquals("旧书交换", rowText(offline, 10, R.id.tv_topicName));
        assertEquals("志愿者招募", rowText(offline, 11, R.id.tv_topicName));
        // Twelve topics in all: after the last two, the footer hides, meaning there are no further
        // pages.
        assertEquals(View.GONE, footer.getVisibility());
    }

    /**
     * C1: a refresh answered without a topic list shows no topics, and refreshing again works;
     * back online, the topics show again and a load-more answered without a list keeps them.
     */
    @Test
    public void aRefreshWithoutATopicListShowsNoTopics() throws Exception {
        // Seeds the cache with a response that has no topic list and a next id of -1, so the
        // offline start has nothing to show.
        BaseResponse none = new BaseResponse();
        none.setNextIID(-1);
        ACache.get(RuntimeEnvironment.getApplication()).put("topic_data", none);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity main = startApp();
        ListView list = openCircle(main);
        idle();
        // This broadcast action makes the circle list refresh; offline, the list stays empty and
        // its empty view is shown.
        main.sendBroadcast(new Intent("action.receiver.activity.topic.updated"));
        idle();
        assertEquals(0, rows(list).getCount());
        assertEquals(View.VISIBLE, list.getEmptyView().getVisibility());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Online again, the same broadcast loads the first ten topics.
        main.sendBroadcast(new Intent("action.receiver.activity.topic.updated"));
        StandInRule.waitFor(() -> rows(list).getCount() == 10);
        // From here the topic query answers without its list, and the load-more reply must leave
        // the ten rows shown in place.
        standIn.withoutList("/api-index-queryTopic-{rest}");
        list.findViewById(R.id.tv_pullFooterHint).performClick();
        answered();
        assertEquals(10, rows(list).getCount());
    }

    /** C2: a signed-in user posts a topic with text, a face and two photos; it leads the list. */
    @Test
    public void postedTopicWithAFaceAndPhotosLeadsTheList() throws Exception {
        ConstantUtils.token = "token-demo";
        MainActivity main = startApp();
        ListView list = openCircle(main);
        StandInRule.waitFor(() -> rows(list).getCount() == 10);
        // The circle tab's TitleView sits two levels above the list, and tapping it starts
        // AddThemeActivity.
        TitleView circleTitle = ((View) list.getParent().getParent()).findViewById(R.id.title_view);
        circleTitle.performClick();
        Intent add = shadowOf(main).getNextStartedActivity();
        AddThemeActivity addTheme = Robolectric.buildActivity(AddThemeActivity.class, add).setup().get();

        ((EditText) addTheme.findViewById(R.id.et_title)).setText("周日爬山");
        EditText content = addTheme.findViewById(R.id.et_content);
        content.setText("一起去爬山");
        // The cursor is put at the end so the face is inserted after the text.
        content.setSelection(content.length());
        addTheme.findViewById(R.id.iv_face).performClick();
        idle();
        GridView faces = (GridView) ((ViewPager) addTheme.findViewById(R.id.view_pager)).getChildAt(0);
        // A null view is enough for the first face, whose [微笑] code lands at the cursor.
        faces.performItemClick(null, 0, 0);
        assertEquals("一起去爬山[微笑]", content.getText().toString());
        // takePhoto returns each picture's bytes so they can be compared with what the server
        // stored.
        byte[] first = takePhoto(addTheme, R.id.iv_photograph, Color.RED);
        byte[] second = takePhoto(addTheme, R.id.iv_photograph, Color.BLUE);
        assertEquals(2, ((ViewGroup) addTheme.findViewById(R.id.ll_imagesList)).getChildCount());

        ((TitleView) addTheme.findViewById(R.id.title_view)).getRightTextBtn().performClick();
        StandInRule.waitFor(addTheme::isFinishing);

        // The new topic is first in the store's topics list.
        JSONObject posted = standIn.store().list("topics").getJSONObject(0);
        assertEquals("周日爬山", posted.getString("name"));
        assertEquals("一起去爬山[微笑]", posted.getString("content"));
        JSONArray images = posted.getJSONArray("image");
        assertEquals(2, images.size());
        // The uploaded images are fetched back by URL and must match the taken photos byte for
        // byte, in order.
        assertArrayEquals(first, fetch(images.getString(0)));
        assertArrayEquals(second, fetch(images.getString(1)));
        // The tab list refreshes after the post. The new topic leads with the demo user's name,
        // zero replies and an image, ahead of the former first topic.
        StandInRule.waitFor(() -> rows(list).getCount() > 0 && "周日爬山".equals(rowText(list, 0, R.id.tv_topicName)));
        assertEquals("演示用户", rowText(list, 0, R.id.tv_follows));
        assertEquals("0", rowText(list, 0, R.id.tv_reply_quantity));
        assertEquals(View.VISIBLE, rows(list).getView(0, null, list).findViewById(R.id.iv_topicImage).getVisibility());
        assertEquals("周末去哪儿", rowText(list, 1, R.id.tv_topicName));
    }

    /**
     * C3: a topic's page opens from its row; a name tapped on the page is whom the reply is to;
     * the reply shows on the page and, back on the tab, in the topic's reply count.
     */
    @Test
    public void replyToSomeoneOnATopicsPage() throws Exception {
        ConstantUtils.token = "token-demo";
        MainActivity main = startApp();
        ListView list = openCircle(main);
        StandInRule.waitFor(() -> rows(list).getCount() == 10);
        // Opens the first row's topic page, built from the intent the row tap started.
        TopicDetailActivity topic = openTopic(main, list, 0);
        WebView web = topic.findViewById(R.id.mWebView);
        // the reply bar stays at the bottom while the face panel is shut, and the page fills the rest
        assertTrue(web.getMeasuredHeight() > 0);
        String url = shadowOf(web).getLastLoadedUrl();
        // page fetches the HTML behind the loaded URL so its text can be searched.
        String page = page(url);
        assertTrue(page, page.contains("去看展览吧"));

        // the page's script passes "userId;nickName" of the name tapped, on the WebView's own thread
        Matcher tapped = Pattern.compile("returnResult\\('([^']*;王芳)'\\)").matcher(page);
        assertTrue(page, tapped.find());
        TopicDetailActivity.JsInteration control =
                (TopicDetailActivity.JsInteration) shadowOf(web).getJavascriptInterface("control");
        Thread bridge = new Thread(() -> control.returnResult(tapped.group(1)));
        bridge.start();
        // join makes sure the bridge call has returned before the hint is checked.
        bridge.join();
        EditText message = topic.findViewById(R.id.et_message);
        // the views change on the main thread only
        assertFalse(String.valueOf(message.getHint()).startsWith("回复@"));
        StandInRule.waitFor(() -> "回复@王芳:".equals(String.valueOf(message.getHint())));

        message.setText("我也想去");
        // Success clears the message and reloads the same URL, whose page then holds the reply to
        // 王芳.
        topic.findViewById(R.id.btn_chat_send).performClick();
        StandInRule.waitFor(() -> "发表成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", message.getText().toString());
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertTrue(page(url).contains("回复@王芳: 我也想去"));
        // a plain comment after it is a reply to no one
        message.setText("一起吧");
        ShadowToast.reset();
        topic.findViewById(R.id.btn_chat_send).performClick();
        StandInRule.waitFor(() -> "发表成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(page(url).contains("一起吧"));
        // The second comment must not carry the earlier reply target.
        assertFalse(page(url).contains("回复@王芳: 一起吧"));

        ((View) topic.findViewById(R.id.tv_leftText).getParent()).performClick();
        assertTrue(topic.isFinishing());
        // Back on the tab, row 0's reply count grows from 1 to 3, its existing reply plus the two
        // just sent.
        StandInRule.waitFor(() -> rows(list).getCount() > 0 && "3".equals(rowText(list, 0, R.id.tv_reply_quantity)));
    }

    /** C4: the share button of a topic's page shares its name, text and link. */
    @Test
    public void shareATopic() {
        MainActivity main = startApp();
        ListView list = openCircle(main);
        StandInRule.waitFor(() -> rows(list).getCount() == 10);
        TopicDetailActivity topic = openTopic(main, list, 1);
        TitleView title = topic.findViewById(R.id.title_view);
        // Both right images show on a topic page, and the second is the share button.
        assertEquals(View.VISIBLE, title.getRightImage().getVisibility());
        assertEquals(View.VISIBLE, title.getRightImage2().getVisibility());

        title.getRightImage2().performClick();
        // Sharing goes through a system chooser that wraps an ACTION_SEND intent.
        Intent chooser = shadowOf(topic).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("城市骑行路线", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text joins the topic name, a fixed invitation and the page link of topic 11, the
        // list's second row.
        assertEquals("城市骑行路线，欢迎一起来聊聊 http://api-host.example/page/topic-11",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
