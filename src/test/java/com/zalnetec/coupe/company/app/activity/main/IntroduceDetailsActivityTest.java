/*
 * Opens IntroduceDetailsActivity the way a user does, from a row of the latest news on
 * MainActivity, and checks the article screen against the StandInRule store: the WebView URL with
 * the session token, the praise and collect icons, the comment count, and praising, collecting,
 * commenting, sharing, pictures and tag search. Page callbacks are replayed with callFromPage,
 * given a page's HTML from Screens.page, a method name and an index. Each test starts from
 * freshStart(true); those needing a user call signedIn first, and marked looks for the article's
 * row for user 1 in a store list.
 */
package com.zalnetec.coupe.company.app.activity.main;

import static com.zalnetec.coupe.company.app.activity.main.OlderSteps.callFromPage;
import static com.zalnetec.coupe.company.app.activity.main.OlderSteps.next;
import static com.zalnetec.coupe.company.app.testing.Screens.page;
import static com.zalnetec.coupe.company.app.activity.main.OlderSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.magazine.ImageShowActivity;
import com.zalnetec.coupe.company.app.activity.search.SearchDetailsActivity;
import com.zalnetec.coupe.company.app.testing.StandInRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * B4-B11: an article read from the latest news, with its praise and collect state and comment
 * count; praising, collecting, commenting, the comments, sharing, its pictures and its tags.
 */
@RunWith(RobolectricTestRunner.class)
public class IntroduceDetailsActivityTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    @Before
    public void freshStart() {
        OlderSteps.freshStart(true);
    }

    /** The article at position of the latest news, opened from its row. */
    private static ActivityController<IntroduceDetailsActivity> openFromNews(int position) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainNewestFragment news = OlderSteps.news(main);
        // page reaches 2 once the first page of news is in; with the dialog gone too, row
        // positions point at loaded articles.
        StandInRule.waitFor(() -> news.page == 2 && !main.loadingDialog.isShowing());
        OlderSteps.row(news.listView, position).performClick();
        // The row's intent must carry type_event 1 and is then used to build the details screen,
        // so the screen sees exactly those extras.
        Intent opened = next(main, IntroduceDetailsActivity.class);
        assertEquals("1", opened.getStringExtra("type_event"));
        ActivityController<IntroduceDetailsActivity> controller =
                Robolectric.buildActivity(IntroduceDetailsActivity.class, opened).setup();
        OlderSteps.settle();
        return controller;
    }

    private static String count(IntroduceDetailsActivity item) {
        return item.commentCountView.getText().toString();
    }

    private static int icon(ImageView view) {
        // Icons are compared by the resource id Robolectric records for the drawable, not by the
        // drawable object.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static WebView webView(IntroduceDetailsActivity item) {
        return (WebView) item.findViewById(R.id.wbv_introduce_show);
    }

    /**
     * True when any row has the article id and user_id 1; the non-null side is compared first, so
     * rows missing a field give false instead of throwing.
     */
    private boolean marked(String list, String id) {
        for (Object m : standIn.store().list(list)) {
            if (id.equals(((JSONObject) m).getString("id")) && "1".equals(((JSONObject) m).getString("user_id"))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void anArticleReadWithItsPraiseAndCollectStateAndCommentCount() throws Exception {
        OlderSteps.signedIn();
        IntroduceDetailsActivity item = openFromNews(2).get();
        // Row 2 of the news is article n3, and its URL carries the signed-in token as a query
        // parameter.
        assertEquals("http://portal.example/article/n3.html?token=token-demo", shadowOf(webView(item)).getLastLoadedUrl());
        // The collect state arrives after the screen opens, hence the wait; this article is
        // collected but not praised.
        StandInRule.waitFor(() -> "1".equals(item.isCollected));
        assertEquals(R.drawable.intorduce_details_shoucang1, icon(item.collectIcon));
        assertEquals("0", item.isPraised);
        assertEquals(R.drawable.older10_praise, icon(item.praiseIcon));
        assertEquals("0", count(item));

        // A page, once loaded, tells the screen its item: first the commented article, then the
        // praised one without comments.
        String html = page("http://portal.example/article/n1.html?token=token-demo");
        assertTrue(html.contains("<h1>机器人走进科技馆</h1>"));
        // getuserMotionForId switches the screen's item to the page's article, n1, whose two
        // comments then show in the count.
        callFromPage(webView(item), html, "getuserMotionForId", 0);
        assertEquals("n1", item.itemId);
        StandInRule.waitFor(() -> "2".equals(count(item)));
        // n2 is praised by the user and has no comments, so both the praise state and the count
        // change.
        callFromPage(webView(item), page("http://portal.example/article/n2.html?token=token-demo"), "getuserMotionForId", 0);
        StandInRule.waitFor(() -> "1".equals(item.isPraised) && "0".equals(count(item)));
        assertEquals(R.drawable.intorduce_details_zan1, icon(item.praiseIcon));
    }

    @Test
    public void praisingIt() {
        OlderSteps.signedIn();
        IntroduceDetailsActivity item = openFromNews(0).get();
        // Waiting for the count makes sure the item's state has loaded before the tap.
        StandInRule.waitFor(() -> "2".equals(count(item)));
        assertEquals(R.drawable.older10_praise, icon(item.praiseIcon));
        item.praiseIcon.performClick();
        StandInRule.waitFor(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.intorduce_details_zan1, icon(item.praiseIcon));
        assertTrue(marked("oldPraises", "n1"));

        // A second tap sends nothing more.
        int praises = standIn.store().list("oldPraises").size();
        item.praiseIcon.performClick();
        // The refusal toast is there at once, before any settle, and the store size below confirms
        // nothing was sent.
        assertEquals("您已经赞过了", ShadowToast.getTextOfLatestToast());
        OlderSteps.settle();
        assertEquals(praises, standIn.store().list("oldPraises").size());
    }

    @Test
    public void collectingAndUncollectingIt() {
        OlderSteps.signedIn();
        ActivityController<IntroduceDetailsActivity> controller = openFromNews(0);
        IntroduceDetailsActivity item = controller.get();
        StandInRule.waitFor(() -> "2".equals(count(item)));
        item.collectIcon.performClick();
        StandInRule.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.intorduce_details_shoucang1, icon(item.collectIcon));
        assertTrue(marked("oldCollects", "n1"));

        // Opened again, the article shows as collected; a tap takes it out of the collection.
        IntroduceDetailsActivity again = Robolectric.buildActivity(IntroduceDetailsActivity.class, item.getIntent()).setup().get();
        StandInRule.waitFor(() -> "1".equals(again.isCollected));
        assertEquals(R.drawable.intorduce_details_shoucang1, icon(again.collectIcon));
        again.collectIcon.performClick();
        StandInRule.waitFor(() -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.intorduce_details_shoucang0, icon(again.collectIcon));
        assertFalse(marked("oldCollects", "n1"));
    }

    @Test
    public void writingAComment() {
        OlderSteps.signedIn();
        IntroduceDetailsActivity item = openFromNews(0).get();
        StandInRule.waitFor(() -> "2".equals(count(item)));
        item.findViewById(R.id.img_intorduce_details_pinglun).performClick();
        // The comment screen is started for a result with request code 291, and CommentActivity
        // finishes with that same number as its result code.
        ShadowActivity.IntentForResult started = shadowOf(item).getNextStartedActivityForResult();
        Intent write = started.intent;
        assertEquals(CommentActivity.class.getName(), write.getComponent().getClassName());
        assertEquals(291, started.requestCode);
        CommentActivity comment = Robolectric.buildActivity(CommentActivity.class, write).setup().get();
        ((EditText) comment.findViewById(R.id.edt_comment_show)).setText("展厅里的机器人会讲故事");
        comment.findViewById(R.id.txt_title_rigth).performClick();
        StandInRule.waitFor(comment::isFinishing);
        assertEquals(291, shadowOf(comment).getResultCode());
        // The new comment is at index 0 of oldComments, ahead of the two that were there.
        JSONObject added = standIn.store().list("oldComments").getJSONObject(0);
        assertEquals("展厅里的机器人会讲故事", added.getString("content"));
        assertEquals("演示用户", added.getString("username"));

        // Handing the result back with null data brings the count to 3: the two earlier comments
        // plus this one.
        shadowOf(item).receiveResult(write, 291, null);
        StandInRule.waitFor(() -> "3".equals(count(item)));
    }

    @Test
    public void anEmptyCommentIsRefused() {
        OlderSteps.signedIn();
        IntroduceDetailsActivity item = openFromNews(0).get();
        item.findViewById(R.id.img_intorduce_details_pinglun).performClick();
        CommentActivity comment = Robolectric.buildActivity(CommentActivity.class, next(item, CommentActivity.class)).setup().get();
        ((EditText) comment.findViewById(R.id.edt_comment_show)).setText("   ");
        comment.findViewById(R.id.txt_title_rigth).performClick();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        assertFalse(comment.loadingDialog.isShowing());
        assertFalse(comment.isFinishing());
        assertEquals(2, standIn.store().list("oldComments").size());
    }

    @Test
    public void allCommentsWithoutSigningIn() {
        IntroduceDetailsActivity item = openFromNews(0).get();
        StandInRule.waitFor(() -> "2".equals(count(item)));
        item.praiseIcon.performClick();
        assertEquals("请先登录!", ShadowToast.getTextOfLatestToast());
        // Without a user the praise tap also starts another screen; taking that intent here leaves
        // the comments intent next in the queue.
        shadowOf(item).getNextStartedActivity();

        item.findViewById(R.id.img_intorduce_details_look_pinglun).performClick();
        Intent comments = next(item, CommentDetailsActivity.class);
        CommentDetailsActivity list = Robolectric.buildActivity(CommentDetailsActivity.class, comments).setup().get();
        StandInRule.waitFor(() -> list.listView.getAdapter() != null && !list.loadingDialog.isShowing());
        ListView rows = list.listView;
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("星星", text(rows, 0, R.id.txt_coment_user_name));
        assertEquals("下次带孩子一起去看。", text(rows, 0, R.id.txt_coment_contexts));
        // Comment times are shown to the minute.
        assertEquals("2015-06-13 12:30", text(rows, 0, R.id.txt_coment_time));
        assertEquals("小科", text(rows, 1, R.id.txt_coment_user_name));
    }

    @Test
    public void sharingIt() {
        OlderSteps.signedIn();
        ActivityController<IntroduceDetailsActivity> controller = openFromNews(0);
        IntroduceDetailsActivity item = controller.get();
        item.findViewById(R.id.img_intorduce_details_event_share).performClick();
        // The share sheet is a PopupWindow, found as the application's latest one.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        GridView places = (GridView) popup.getContentView().findViewById(R.id.gv_share_pop_list_item);
        assertEquals(3, places.getAdapter().getCount());

        // Place 1 starts a chooser titled with that place's name; the inner intent's text is the
        // title, a space and the share link with isShare=1.
        places.performItemClick(places.getAdapter().getView(1, null, places), 1, 1);
        assertFalse(popup.isShowing());
        Intent chooser = shadowOf(item).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("微信好友", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("机器人走进科技馆 http://portal.example/article/n1.html?isShare=1",
                send.getStringExtra(Intent.EXTRA_TEXT));

        item.findViewById(R.id.img_intorduce_details_event_share).performClick();
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        places = (GridView) popup.getContentView().findViewById(R.id.gv_share_pop_list_item);
        // Place 2 answers by starting this same screen; the started intent is taken and handed
        // back through newIntent, which brings the success toast.
        places.performItemClick(places.getAdapter().getView(2, null, places), 2, 2);
        // Weibo answers through the screen's new Intent.
        Intent answer = next(item, IntroduceDetailsActivity.class);
        controller.newIntent(answer);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        item.findViewById(R.id.img_intorduce_details_event_share).performClick();
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The close button hides the sheet without sharing.
        popup.getContentView().findViewById(R.id.btn_share_close).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void itsPicturesFullScreen() throws Exception {
        IntroduceDetailsActivity item = openFromNews(1).get();
        // getWebViewImgs with index 1 opens the viewer with all three pictures of the page,
        // starting at the second.
        callFromPage(webView(item), page("http://portal.example/article/n2.html"), "getWebViewImgs", 1);
        Intent show = next(item, ImageShowActivity.class);
        assertEquals(3, show.getStringArrayExtra("image_urls").length);
        ImageShowActivity pictures = Robolectric.buildActivity(ImageShowActivity.class, show).setup().get();
        assertEquals("2/3", ((TextView) pictures.findViewById(R.id.indicator)).getText().toString());
    }

    @Test
    public void searchingByATagOfTheArticle() throws Exception {
        IntroduceDetailsActivity item = openFromNews(0).get();
        // searchTag with index 0 takes the page's first tag as the search keyword.
        callFromPage(webView(item), page("http://portal.example/article/n1.html"), "searchTag", 0);
        Intent search = next(item, SearchDetailsActivity.class);
        assertEquals("机器人", search.getStringExtra("keyword"));
        SearchDetailsActivity results = Robolectric.buildActivity(SearchDetailsActivity.class, search).setup().get();
        ListView list = (ListView) results.findViewById(R.id.lv_search_details_show);
        StandInRule.waitFor(() -> list.getAdapter() != null && !results.loadingDialog.isShowing());
        // Results mix article and activity rows, each with its own title view id.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("机器人走进科技馆", text(list, 0, R.id.txt_main_new_host_title));
        assertEquals("暑期机器人编程营开营", text(list, 1, R.id.txt_main_new_activity_title));
        assertEquals("人工智能与生活", text(list, 2, R.id.txt_main_new_host_title));

        // Its category too leads to the category's articles.
        callFromPage(webView(item), page("http://portal.example/article/n1.html"), "getTypeId", 0);
        assertEquals("c1", next(item, InfoDetailsActivity.class).getStringExtra("category_id"));
    }
}
