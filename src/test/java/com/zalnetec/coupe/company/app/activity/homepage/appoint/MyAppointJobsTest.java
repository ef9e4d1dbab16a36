/*
 * Drives the my-appointments screens under Robolectric, with StandInRule answering the screens'
 * server calls and keeping a store that tests seed beforehand and inspect afterwards. Most tests
 * sign in and open the screen through myAppointments, which returns once the waiting tab has its
 * first row. They switch tabs with tab and wait for rows before reading any text. Deleting and
 * rating are checked twice, on screen and in the store lists "appointWishes" and "appointSignUps".
 * The two guide tests share membersOfTheGuidesFirstCrowdFunding, which signs in as user "2" and
 * walks from the guide button to the first crowd funding's members.
 */
package com.zalnetec.coupe.company.app.activity.homepage.appoint;

import com.zalnetec.coupe.company.app.testing.Screens;
import static com.zalnetec.coupe.company.app.testing.Screens.refreshAndLoadMore;
import static com.zalnetec.coupe.company.app.activity.homepage.appoint.AppointScreens.column;
import static com.zalnetec.coupe.company.app.activity.homepage.appoint.AppointScreens.loadMore;
import static com.zalnetec.coupe.company.app.activity.homepage.appoint.AppointScreens.loadedUrl;
import static com.zalnetec.coupe.company.app.activity.homepage.appoint.AppointScreens.next;
import static com.zalnetec.coupe.company.app.activity.homepage.appoint.AppointScreens.offersMore;
import static com.zalnetec.coupe.company.app.testing.Screens.open;
import static com.zalnetec.coupe.company.app.testing.Screens.page;
import static com.zalnetec.coupe.company.app.activity.homepage.appoint.AppointScreens.plain;
import static com.zalnetec.coupe.company.app.activity.homepage.appoint.AppointScreens.row;
import static com.zalnetec.coupe.company.app.testing.Screens.rows;
import static com.zalnetec.coupe.company.app.activity.homepage.appoint.AppointScreens.shown;
import static com.zalnetec.coupe.company.app.activity.homepage.appoint.AppointScreens.signIn;
import static com.zalnetec.coupe.company.app.activity.homepage.appoint.AppointScreens.tapRow;
import static com.zalnetec.coupe.company.app.activity.homepage.appoint.AppointScreens.text;
import static com.zalnetec.coupe.company.app.activity.homepage.appoint.AppointScreens.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.testing.StandInRule;
import com.zalnetec.coupe.company.app.utils.ConstantUtils;
import com.zalnetec.coupe.company.app.view.PullUpDownListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * P8-P12: my appointments in their four tabs, a waiting one's page, deleting an application,
 * rating a finished one, and a guide's crowd fundings and their members with the sign-in and
 * keyword filters.
 */
@RunWith(RobolectricTestRunner.class)
public class MyAppointJobsTest {

    /**
     * JUnit makes a new instance of the class for each test, so each test gets its own rule
     * object.
     */
    @Rule
    public StandInRule standIn = new StandInRule();

    /**
     * ConstantUtils.token is static and outlives a test, so it is cleared first; tests that need a
     * user call signIn themselves.
     */
    @Before
    public void signedOut() {
        ConstantUtils.token = "";
    }

    /** My appointments as the appoint page's title button opens them, the waiting tab in. */
    private static MyAppointFragmentActivity myAppointments() {
        MyAppointFragmentActivity mine = open(MyAppointFragmentActivity.class, plain(MyAppointFragmentActivity.class));
        // Waiting for the waiting tab's first row means the first load has been answered before a
        // caller reads rows or clicks another tab.
        waitForRows(waitList(mine), 1);
        return mine;
    }

    private static ListView waitList(MyAppointFragmentActivity mine) {
        // The waiting list is read from waitFragment's own view; the other tabs' lists are found
        // through the activity after their tab is clicked.
        return mine.waitFragment.getView().findViewById(R.id.lv_waitList);
    }

    private static ListView tab(MyAppointFragmentActivity mine, int tabId, int listId) {
        mine.findViewById(tabId).performClick();
        // Idling the main looper runs the work the click posted, so the tab's list is looked up
        // only after the switch has happened.
        shadowOf(Looper.getMainLooper()).idle();
        return mine.findViewById(listId);
    }

    /** P8: the four tabs show the user's waiting, signed-up, applied-for and finished appointments; no guide button for a non-guide. */
    @Test
    public void myAppointmentsShowInTheirFourTabs() {
        // User "1" is the one whose seeded appointments the assertions below expect.
        signIn("1", "token-demo");
        MyAppointFragmentActivity mine = myAppointments();
        View waiting = row(waitList(mine), 0);
        assertEquals("星座故事会", text(waiting, R.id.tv_title));
        assertEquals("待成行", text(waiting, R.id.tv_status));
        assertEquals("活动时间：2030-06-12 19:00-20:30", text(waiting, R.id.tv_time));
        assertEquals("免费福利", text(waiting, R.id.tv_price));
        // User "1" is not a guide, so the guide button stays hidden; the guide helper below
        // instead waits for it to turn visible for user "2".
        assertEquals(View.GONE, mine.findViewById(R.id.btn_rightBtn).getVisibility());

        ListView signedUp = tab(mine, R.id.tv_signedUp, R.id.lv_signUpList);
        waitForRows(signedUp, 1);
        assertEquals("日食观测", text(row(signedUp, 0), R.id.tv_title));
        assertEquals("已报名", text(row(signedUp, 0), R.id.tv_status));
        assertEquals("30元/人", text(row(signedUp, 0), R.id.tv_price));

        ListView applied = tab(mine, R.id.tv_apply, R.id.lv_applyList);
        waitForRows(applied, 2);
        // Both applications appear, in the order the server returned them.
        assertEquals(List.of("天文馆", "科技馆主馆"), column(applied, R.id.tv_title));

        ListView finished = tab(mine, R.id.tv_finished, R.id.lv_finishList);
        waitForRows(finished, 2);
        View toRate = row(finished, 0);
        assertEquals("机器人搭建", text(toRate, R.id.tv_title));
        // An unrated finished appointment offers its evaluate button.
        assertEquals(View.VISIBLE, toRate.findViewById(R.id.btn_toEvaluate).getVisibility());
        View rated = row(finished, 1);
        // A rated row shows the stored comment and its five stars instead.
        assertEquals("孩子学会了看月相", text(rated, R.id.tv_myEvaluation));
        assertEquals(5f, ((RatingBar) rated.findViewById(R.id.ratingBar)).getRating(), 0f);
        // The tab clicked last is the one marked selected.
        assertTrue(mine.findViewById(R.id.tv_finished).isSelected());
    }

    /** Recreated (a rotation), the screen still switches its tabs. */
    @Test
    public void theTabsSwitchAfterTheScreenIsRecreated() {
        signIn("1", "token-demo");
        // setup().recreate() hands back the activity made after recreation, so the tab switch
        // below runs on the rebuilt screen.
        MyAppointFragmentActivity mine = Robolectric.buildActivity(MyAppointFragmentActivity.class,
                plain(MyAppointFragmentActivity.class)).setup().recreate().get();
        ListView signedUp = tab(mine, R.id.tv_signedUp, R.id.lv_signUpList);
        waitForRows(signedUp, 1);
        assertEquals("日食观测", text(row(signedUp, 0), R.id.tv_title));
    }

    /** Tabs the server answers without their lists stay open and empty through a refresh and a load-more. */
    @Test
    public void tabsAnsweredWithoutTheirListsStayEmptyThroughRefreshAndLoadMore() throws Exception {
        signIn("1", "token-demo");
        // Every tab's endpoint is made to answer without its list, so no tab ever gets a row.
        for (String path : List.of("waitActivity", "alreadyActivity", "crowdApply", "endedActivity")) {
            standIn.withoutList("/api_v12-index-" + path + "-{rest}");
        }
        // Opened with open rather than myAppointments, because myAppointments waits for a waiting
        // row that never comes here.
        MyAppointFragmentActivity mine = open(MyAppointFragmentActivity.class, plain(MyAppointFragmentActivity.class));
        ListView[] lists = {waitList(mine), tab(mine, R.id.tv_signedUp, R.id.lv_signUpList),
                tab(mine, R.id.tv_apply, R.id.lv_applyList), tab(mine, R.id.tv_finished, R.id.lv_finishList)};
        // The fragments are taken as IListViewListener so refreshAndLoadMore can drive each one.
        // Index i pairs a fragment with its list in lists.
        PullUpDownListView.IListViewListener[] tabs = {mine.waitFragment, mine.signUpFragment, mine.applyFragment, mine.finishedFragment};
        for (int i = 0; i < tabs.length; i++) {
            refreshAndLoadMore(tabs[i], lists[i]);
        }
    }

    /**
     * An application without expected times among others: its row, bound again from another's,
     * shows no times, and bound again for the next shows only that one's.
     */
    @Test
    public void aRecycledApplicationRowShowsOnlyItsOwnExpectedTimes() throws Exception {
        signIn("1", "token-demo");
        // The middle application has no expectTimeList, while the ones on either side each have
        // one holiday.
        String applications = "{'code':0,'currentpage':-1,'apply_list':["
                + "{'title':'天文馆','expectTimeList':[{'holiday':'1906862400','holiday_txt':'端午节'}]}, {'title':'科技馆主馆'},"
                + "{'title':'自然博物馆','expectTimeList':[{'holiday':'1915416000','holiday_txt':'中秋节'}]}]}";
        standIn.answerFirst("/api_v12-index-crowdApply-{rest}", call -> JSONObject.parseObject(applications));
        ListView applied = tab(myAppointments(), R.id.tv_apply, R.id.lv_applyList);
        waitForRows(applied, 3);
        // Row 0's view is passed in as convertView, so the adapter must rebind it for position 1.
        // If times left over from row 0 survived, 端午节 would still show there.
        View recycled = rows(applied).getView(1, row(applied, 0), applied);
        assertEquals("科技馆主馆", text(recycled, R.id.tv_title));
        assertEquals(List.of(), holidays(recycled));
        // Rebinding that same view for position 2 must show only that application's holiday, with
        // nothing left over from earlier bindings.
        assertEquals(List.of("中秋节"), holidays(rows(applied).getView(2, recycled, applied)));
    }

    /** The holiday named by each expected time an application's row shows. */
    private static List<String> holidays(View row) {
        ListView times = row.findViewById(R.id.lv_expectTimeList);
        List<String> holidays = new ArrayList<>();
        // The null check counts a row that never got an expected-time adapter as having no
        // holidays instead of throwing.
        for (int i = 0; times.getAdapter() != null && i < times.getAdapter().getCount(); i++) {
            String time = text(times.getAdapter().getView(i, null, times), R.id.tv_date);
            // Keeps the text after the last space, so a date text ending in " 中秋节" gives "中秋节".
            // With no space, lastIndexOf returns -1 and the whole text is kept.
            holidays.add(time.substring(time.lastIndexOf(' ') + 1));
        }
        return holidays;
    }

    /** More than ten applications page: the rest load on a pull-up. */
    @Test
    public void applicationsBeyondTheFirstTenLoadOnAPullUp() {
        signIn("1", "token-demo");
        // Adds ten wishes, w3 to w12, for user "1" on top of the two seeded ones, making twelve.
        // The first page shows ten, and a load-more brings the other two.
        for (int i = 3; i <= 12; i++) {
            standIn.store().list("appointWishes").add(JSONObject.parseObject(
                    "{\"id\":\"w" + i + "\",\"userId\":\"1\",\"venueId\":\"v1\",\"holidays\":[]}"));
        }
        ListView applied = tab(myAppointments(), R.id.tv_apply, R.id.lv_applyList);
        waitForRows(applied, 10);
        // The list offers more because only ten of the twelve rows have loaded.
        assertTrue(offersMore(applied));
        loadMore(applied);
        waitForRows(applied, 12);
    }

    /** P9: a waiting appointment opens its page, which shows the user's sign-up. */
    @Test
    public void aWaitingAppointmentOpensItsPage() throws Exception {
        signIn("1", "token-demo");
        MyAppointFragmentActivity mine = myAppointments();
        tapRow(waitList(mine), 0);
        // next(mine) is the intent the tap started, and it is opened as the detail screen.
        MyAppointDetailActivity detail = open(MyAppointDetailActivity.class, next(mine));
        assertEquals("星座故事会", shown(detail, R.id.tv_leftText));
        // The loaded URL carries the signed-in user's id and the token given to signIn.
        assertEquals("http://api-host.example/appoint/crowd.html?vc_id=c5&id=1&token=token-demo", loadedUrl(detail));
        String page = page(loadedUrl(detail));
        assertTrue(page.contains("<h1>星座故事会</h1>"));
        assertTrue(page.contains("我的报名：演示用户，1人"));
    }

    /** P10: a long press on an application asks, and deleting removes it from the list and the server. */
    @Test
    public void deletingAnApplicationRemovesIt() {
        signIn("1", "token-demo");
        MyAppointFragmentActivity mine = myAppointments();
        ListView applied = tab(mine, R.id.tv_apply, R.id.lv_applyList);
        waitForRows(applied, 2);

        // Position 1 is passed for the first row; the dialog naming 天文馆 shows that the list's
        // positions run one ahead of the rows.
        applied.getOnItemLongClickListener().onItemLongClick(applied, row(applied, 0), 1, 1);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("确定要删除\"天文馆\"的众筹申请？", ((TextView) ask.findViewById(R.id.tv_dialogMessage)).getText().toString());
        ask.findViewById(R.id.btn_positive).performClick();
        // Deleting is answered asynchronously, so the test waits for the success toast before
        // counting rows.
        StandInRule.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        waitForRows(applied, 1);
        assertEquals("科技馆主馆", text(row(applied, 0), R.id.tv_title));
        assertEquals(1, standIn.store().list("appointWishes").size());
        // Only w2 is left in the store, so the wish deleted was the one behind the first row.
        assertEquals("w2", standIn.store().list("appointWishes").getJSONObject(0).getString("id"));
    }

    /** P11: a finished appointment is rated (a star is needed) and commented; the tab then shows the rating kept. */
    @Test
    public void ratingAFinishedAppointmentKeepsTheStarsAndComment() {
        signIn("1", "token-demo");
        MyAppointFragmentActivity mine = myAppointments();
        ListView finished = tab(mine, R.id.tv_finished, R.id.lv_finishList);
        waitForRows(finished, 2);
        row(finished, 0).findViewById(R.id.btn_toEvaluate).performClick();
        EvaluateActivity evaluate = open(EvaluateActivity.class, next(mine));

        // Submitting with no stars only shows a toast, and the screen stays open.
        evaluate.findViewById(R.id.ll_rightLayout).performClick();
        assertEquals("请打星", ShadowToast.getTextOfLatestToast());

        ((RatingBar) evaluate.findViewById(R.id.ratingBar)).setRating(3);
        ((EditText) evaluate.findViewById(R.id.et_content)).setText("搭了一辆小车 ");
        // The comment typed above ends with a space; the stored comment asserted below does not,
        // so it is trimmed before it is sent.
        evaluate.findViewById(R.id.ll_rightLayout).performClick();
        // The screen finishes only once the submission is answered.
        StandInRule.waitFor(() -> evaluate.isFinishing());
        assertEquals("评价成功！", ShadowToast.getTextOfLatestToast());
        JSONObject kept = standIn.store().find("appointSignUps", "id", "a2");
        // The score is stored as the string "3".
        assertEquals("3", kept.getString("score"));
        assertEquals("搭了一辆小车", kept.getString("comment"));

        // The tab reloads after rating, so the test waits for both the count and the hidden
        // button; the count alone would already be true of the old rows.
        StandInRule.waitFor(() -> rows(finished).getCount() == 2
                && row(finished, 0).findViewById(R.id.btn_toEvaluate).getVisibility() == View.GONE);
        View rated = row(finished, 0);
        assertEquals("搭了一辆小车", text(rated, R.id.tv_myEvaluation));
        assertEquals(3f, ((RatingBar) rated.findViewById(R.id.ratingBar)).getRating(), 0f);
    }

    /** The guide's crowd fundings (王老师), through my appointments' guide button, and the members of 观星之夜. */
    private static IsGuiderMemberActivity membersOfTheGuidesFirstCrowdFunding() {
        // User "2" is the guide, so the guide button becomes available for this sign-in.
        signIn("2", "token-guide");
        MyAppointFragmentActivity mine = open(MyAppointFragmentActivity.class, plain(MyAppointFragmentActivity.class));
        View guideButton = mine.findViewById(R.id.btn_rightBtn);
        // The button turns visible only after a server answer arrives, so the test waits for it
        // instead of asserting straight away.
        StandInRule.waitFor(() -> guideButton.getVisibility() == View.VISIBLE);
        assertEquals(mine.getString(R.string.i_am_guider), ((TextView) guideButton).getText().toString());
        guideButton.performClick();
        IsGuiderActivity crowds = open(IsGuiderActivity.class, next(mine));
        ListView list = crowds.findViewById(R.id.lv_isGuiderList);
        waitForRows(list, 3);
        assertEquals(List.of("观星之夜", "日食观测", "月相观察"), column(list, R.id.tv_title));
        // The first crowd funding's join count is shown as text.
        assertEquals("6", text(row(list, 0), R.id.tv_joinNum));
        tapRow(list, 0);
        // Tapping the first crowd funding starts its members screen, which is opened here.
        return open(IsGuiderMemberActivity.class, next(crowds));
    }

    /** P12: a guide lists his crowd fundings and one's members, with the signed-in share. */
    @Test
    public void aGuideSeesHisCrowdFundingsAndTheirMembers() {
        IsGuiderMemberActivity members = membersOfTheGuidesFirstCrowdFunding();
        assertEquals("观星之夜", shown(members, R.id.tv_leftText));
        ListView list = members.findViewById(R.id.lv_memberList);
        waitForRows(list, 3);
        View first = row(list, 0);
        assertEquals("已签到", text(first, R.id.tv_signTag));
        assertEquals("李明", text(first, R.id.tv_name));
        assertEquals("参与人数：1人", text(first, R.id.tv_participant));
        assertEquals("联系方式：13700000001", text(first, R.id.tv_contactWay));
        assertEquals(List.of("李明", "张华", "李娜"), column(list, R.id.tv_name));
        // "1/3" agrees with the rows: only the first of the three members carries the signed-in
        // tag.
        assertTrue(Screens.texts(members.findViewById(R.id.dropDownMenu)).contains("众筹签到： 1/3"));
    }

    /** The members filter by sign-in state and by a keyword in the name or phone. */
    @Test
    public void theMembersFilterBySignInStateAndKeyword() {
        IsGuiderMemberActivity members = membersOfTheGuidesFirstCrowdFunding();
        ListView list = members.findViewById(R.id.lv_memberList);
        waitForRows(list, 3);
        ListView states = members.findViewById(R.id.listview1);
        EditText search = members.findViewById(R.id.et_searchText);

        // 未签到, then only those whose name holds the keyword
        states.performItemClick(states.getAdapter().getView(2, null, states), 2, 2);
        waitForNames(list, "张华", "李娜");
        search.setText("李");
        // The keyword is applied when the search action is sent from the keyboard.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForNames(list, "李娜");
        // 已签到, no keyword
        search.setText("");
        states.performItemClick(states.getAdapter().getView(1, null, states), 1, 1);
        waitForNames(list, "李明");
        // 全部, then a whole phone number
        states.performItemClick(states.getAdapter().getView(0, null, states), 0, 0);
        waitForNames(list, "李明", "张华", "李娜");
        // A full phone number matches exactly one member.
        search.setText("13700000002");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForNames(list, "张华");
        // Filtering back and forth leaves the screen open.
        assertFalse(members.isFinishing());
    }

    private static void waitForNames(ListView list, String... names) {
        // The names must match exactly and in order, so an extra row or a reordered list keeps it
        // waiting.
        StandInRule.waitFor(() -> column(list, R.id.tv_name).equals(List.of(names)));
    }
}
