package com.zalnetec.coupe.company.app.activity.mine;

import static com.zalnetec.coupe.company.app.testing.Screens.page;
import static com.zalnetec.coupe.company.app.testing.Screens.refreshAndLoadMore;
import static com.zalnetec.coupe.company.app.activity.mine.MineSteps.meTab;
import static com.zalnetec.coupe.company.app.activity.mine.MineSteps.next;
import static com.zalnetec.coupe.company.app.activity.mine.MineSteps.popup;
import static com.zalnetec.coupe.company.app.activity.mine.MineSteps.signInAsDemo;
import static com.zalnetec.coupe.company.app.activity.mine.MineSteps.takePhoto;
import static com.zalnetec.coupe.company.app.activity.mine.MineSteps.type;
import static com.zalnetec.coupe.company.app.testing.Screens.rows;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.MainActivity;
import com.zalnetec.coupe.company.app.activity.StartActivity;
import com.zalnetec.coupe.company.app.activity.topic.ImagePreviewPagerActivity;
import com.zalnetec.coupe.company.app.testing.StandInRule;
import com.zalnetec.coupe.company.app.utils.ConstantUtils;
import com.zalnetec.coupe.company.app.view.PullUpDownListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * M14 messages, paged; M15 feedback; M16 about us from the startup's URL; M17 red envelopes; M18
 * applying to become a guide with photos; the checks of the feedback and the application.
 */
@RunWith(RobolectricTestRunner.class)
public class MineServicesJobsTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    /**
     * The token and the about-us URL are static, so both are blanked before and after each test.
     * The start-screen test can then wait for the URL to become non-empty.
     */
    @Before
    @After
    public void clearSession() {
        ConstantUtils.token = "";
        ConstantUtils.aboutUsUrl = "";
    }

    @Test
    public void messagesPagedFromTheMeTab() {
        // The demo session is put in place before any screen is built.
        signInAsDemo();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        meTab(main).getView().findViewById(R.id.iv_news).performClick();
        MyMessageListActivity messages = next(main.get(), MyMessageListActivity.class);
        PullUpDownListView list = messages.findViewById(R.id.lv_myMessageList);
        // The first page fills ten rows. With twelve messages stored, load-more adds two, row 11
        // being the last, and the footer hint is then hidden.
        StandInRule.waitFor(() -> rows(list).getCount() == 10);
        assertEquals("签到成功", title(list, 0));
        assertEquals("活动即将开始", title(list, 9));

        // The footer hint is looked up through the list because it belongs to the list's footer.
        TextView more = list.findViewById(R.id.tv_pullFooterHint);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        StandInRule.waitFor(() -> rows(list).getCount() == 12);
        assertEquals("欢迎加入", title(list, 11));
        assertEquals(View.GONE, more.getVisibility());

        // A refresh starts again from the first page.
        list.startPullRefresh();
        // A refresh replaces rows instead of appending them: the count falls back from 12 to 10
        // and the footer shows again.
        StandInRule.waitFor(() -> rows(list).getCount() == 10);
        assertEquals("签到成功", title(list, 0));
        assertEquals(View.VISIBLE, more.getVisibility());
    }

    @Test
    public void noMessagesShowTheEmptyHint() {
        signInAsDemo();
        standIn.store().list("messages").clear();
        MyMessageListActivity messages = Robolectric.buildActivity(MyMessageListActivity.class).setup().get();
        ListView list = messages.findViewById(R.id.lv_myMessageList);
        // The empty view appears only once the answer is handled, so waiting for it is the sign
        // the load finished.
        StandInRule.waitFor(() -> list.getEmptyView() != null);
        assertEquals("暂无消息", ((TextView) list.getEmptyView().findViewById(R.id.tv_emptyHint)).getText().toString());
        assertEquals(0, rows(list).getCount());
    }

    @Test
    public void messagesAnsweredWithoutAListStayEmptyThroughRefreshAndLoadMore() throws Exception {
        signInAsDemo();
        // Every user-message path is answered without a list. refreshAndLoadMore then runs both
        // gestures on the screen's list.
        standIn.withoutList("/api_v12-index-userMessage-{rest}");
        MyMessageListActivity messages = Robolectric.buildActivity(MyMessageListActivity.class).setup().get();
        refreshAndLoadMore(messages, messages.findViewById(R.id.lv_myMessageList));
    }

    @Test
    public void feedbackFromTheMeTab() {
        signInAsDemo();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ListView menu = meTab(main).getView().findViewById(R.id.lv_myInfo);
        // Menu position 4 opens feedback; the about-us test uses position 3.
        menu.performItemClick(null, 4, 4);
        SuggestActivity suggest = next(main.get(), SuggestActivity.class);
        View submit = suggest.findViewById(R.id.ll_rightLayout);
        // Whitespace-only feedback is refused before any request.
        type(suggest, R.id.et_suggestion, "  ");
        submit.performClick();
        assertEquals("反馈建议不能为空", ShadowToast.getTextOfLatestToast());

        type(suggest, R.id.et_suggestion, "希望增加夜场活动");
        submit.performClick();
        StandInRule.waitFor(suggest::isFinishing);
        assertEquals("提交成功，谢谢您的建议！", ShadowToast.getTextOfLatestToast());
        // Exactly one suggestion is stored, carrying the demo user's id "1" and the typed text.
        JSONArray sent = standIn.store().list("suggestions");
        assertEquals(1, sent.size());
        assertEquals("1", sent.getJSONObject(0).getString("userId"));
        assertEquals("希望增加夜场活动", sent.getJSONObject(0).getString("suggestion"));
    }

    @Test
    public void aboutUsFromTheStartupUrl() throws Exception {
        // Built with no session; the start screen fetches the about-us URL itself, and the test
        // waits until it is set.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        StandInRule.waitFor(() -> !ConstantUtils.aboutUsUrl.isEmpty());
        // Tapping the countdown moves on to main, which is built from the intent the start screen
        // issued, the way the app would open it.
        start.findViewById(R.id.tv_countDown).performClick();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(start).getNextStartedActivity()).setup();
        ListView menu = meTab(main).getView().findViewById(R.id.lv_myInfo);
        menu.performItemClick(null, 3, 3);

        AboutUsActivity about = next(main.get(), AboutUsActivity.class);
        // The web view is loaded with the URL fetched at startup. Its page, fetched separately,
        // contains the heading.
        String url = shadowOf((WebView) about.findViewById(R.id.mWebView)).getLastLoadedUrl();
        assertEquals("http://api-host.example/page/about-us.html", url);
        assertTrue(page(url).contains("关于我们"));
        MineSteps.redirectWhileLoading(about.findViewById(R.id.mWebView));
    }

    @Test
    public void redEnvelopes() throws Exception {
        signInAsDemo();
        MyRedEnvelopActivity envelopes = Robolectric.buildActivity(MyRedEnvelopActivity.class).setup().get();
        WebView page = envelopes.findViewById(R.id.mWebView);
        // The envelope page is loaded only after the screen's request is answered, so the test
        // waits for any loaded URL.
        StandInRule.waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);

        // The page's HTML shows each envelope's name with its amount in yuan to two decimals.
        String html = page(shadowOf(page).getLastLoadedUrl());
        assertTrue(html, html.contains("新用户红包 ￥5.00"));
        assertTrue(html, html.contains("活动签到红包 ￥2.50"));
        MineSteps.redirectWhileLoading(page);
    }

    @Test
    public void applyToBeAGuideWithPhotos() throws Exception {
        signInAsDemo();
        ToBeGuiderActivity apply = Robolectric.buildActivity(ToBeGuiderActivity.class).setup().get();
        LinearLayout strip = apply.findViewById(R.id.ll_imagesList);
        List<byte[]> photos = new ArrayList<>();
        // Three solid colours give three different photos, so the one upload left at the end can
        // be matched to the first photo's bytes.
        for (int color : new int[] {Color.RED, Color.GREEN, Color.BLUE}) {
            apply.findViewById(R.id.iv_addImage).performClick();
            // The popup's first button leads to the picture that takePhoto then supplies.
            popup().getContentView().findViewById(R.id.btn1).performClick();
            photos.add(takePhoto(apply, color));
        }
        assertEquals(3, strip.getChildCount());
        assertFalse(Arrays.equals(photos.get(0), photos.get(1)));

        // The second picture is touched, the preview opens on it, and it and the next are deleted.
        int width = strip.getChildAt(0).findViewById(R.id.image_view).getLayoutParams().width;
        // Touching at x = width + 1 lands just past the first thumbnail, on the second. For a
        // 100-pixel thumbnail that is x = 101. The strip's click then opens the preview at index
        // 1.
        strip.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_DOWN, width + 1, 1, 0));
        strip.performClick();
        // Peeked rather than taken, so the preview's result can be delivered back against this
        // same intent.
        Intent previewIntent = shadowOf(apply).peekNextStartedActivity();
        ImagePreviewPagerActivity preview = next(apply, ImagePreviewPagerActivity.class);
        assertEquals(1, ((ViewPager) preview.findViewById(R.id.vp_images)).getCurrentItem());
        // Two presses of the preview's right button delete the picture shown and then the one
        // after it, leaving only the first.
        preview.findViewById(R.id.tv_rightText).performClick();
        preview.findViewById(R.id.tv_rightText).performClick();
        // The strip shrinks only once the preview's result reaches the application screen.
        shadowOf(apply).receiveResult(previewIntent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        assertEquals(1, strip.getChildCount());

        type(apply, R.id.et_name, "张老师");
        type(apply, R.id.et_telephone, "13700000000");
        type(apply, R.id.et_reason, "熟悉天文馆的展品");
        apply.findViewById(R.id.ll_rightLayout).performClick();
        StandInRule.waitFor(apply::isFinishing);
        assertEquals("您的申请已提交成功，请耐心等待审核", ShadowToast.getTextOfLatestToast());

        JSONArray applications = standIn.store().list("guideApplications");
        assertEquals(1, applications.size());
        JSONObject application = applications.getJSONObject(0);
        assertEquals("1", application.getString("userId"));
        assertEquals("张老师", application.getString("name"));
        assertEquals("13700000000", application.getString("phone"));
        assertEquals("熟悉天文馆的展品", application.getString("reason"));
        JSONArray images = application.getJSONArray("image");
        assertEquals(1, images.size());
        String url = images.getString(0);
        assertArrayEquals(photos.get(0), (byte[]) standIn.store().upload(url.substring(url.lastIndexOf('/') + 1)));
    }

    @Test
    public void theApplicationNeedsEveryFieldAValidNumberAndAtMostFourPhotos() throws Exception {
        signInAsDemo();
        ToBeGuiderActivity apply = Robolectric.buildActivity(ToBeGuiderActivity.class).setup().get();
        View submit = apply.findViewById(R.id.ll_rightLayout);
        // The telephone is left empty, so fill_info comes first. Ten digits give tel_not_valid;
        // eleven digits with no photo give image_not_null.
        type(apply, R.id.et_name, "张老师");
        type(apply, R.id.et_reason, "熟悉展品");
        submit.performClick();
        assertEquals(apply.getString(R.string.fill_info), ShadowToast.getTextOfLatestToast());
        type(apply, R.id.et_telephone, "1370000000");
        submit.performClick();
        assertEquals(apply.getString(R.string.tel_not_valid), ShadowToast.getTextOfLatestToast());
        type(apply, R.id.et_telephone, "13700000000");
        submit.performClick();
        assertEquals(apply.getString(R.string.image_not_null), ShadowToast.getTextOfLatestToast());

        // Four pictures with red channels 0, 10, 20 and 30 fill the strip's limit.
        for (int i = 0; i < 4; i++) {
            apply.findViewById(R.id.iv_addImage).performClick();
            popup().getContentView().findViewById(R.id.btn1).performClick();
            takePhoto(apply, Color.rgb(10 * i, 0, 0));
        }
        // A fifth pick is refused with a toast, and no activity is started for it.
        apply.findViewById(R.id.iv_addImage).performClick();
        popup().getContentView().findViewById(R.id.btn1).performClick();
        assertEquals("您已选满4张照片", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(apply).getNextStartedActivity());
        // The looper is idled first, so any request a refused submit had started would already be
        // stored. The application list is still empty.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(standIn.store().list("guideApplications").isEmpty());
    }

    /**
     * The row index goes straight to the adapter Screens.rows returns, with no header offset
     * added.
     */
    private static String title(ListView list, int row) {
        View view = rows(list).getView(row, null, list);
        return ((TextView) view.findViewById(R.id.tv_title)).getText().toString();
    }
}
