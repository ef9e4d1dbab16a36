/*
 * Runs the activity flows end to end under Robolectric against the records in StandInRule's store.
 * Screens open from intents captured with getNextStartedActivity and are driven by clicks and item
 * clicks. StandInRule.waitFor polls until asynchronous replies have changed adapters or toasts.
 * Assertions read back list rows, toasts, dialogs and the store's "activities" and
 * "activityEnrolments" lists to see what each screen sent. signIn sets both the static token and
 * the "userInfo" preferences, and tearDown empties the static token after each test. Private
 * helpers read titles, names, action buttons and the paging footer from row views built fresh,
 * with no recycled view.
 */
package com.zalnetec.coupe.company.app.activity.homepage.activity;

import static com.zalnetec.coupe.company.app.testing.Screens.open;
import static com.zalnetec.coupe.company.app.testing.Screens.refreshAndLoadMore;
import static com.zalnetec.coupe.company.app.testing.Screens.rows;
import static com.zalnetec.coupe.company.app.testing.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.MainActivity;
import com.zalnetec.coupe.company.app.activity.mine.LoginActivity;
import com.zalnetec.coupe.company.app.model.Activities;
import com.zalnetec.coupe.company.app.testing.StandInRule;
import com.zalnetec.coupe.company.app.utils.ConstantUtils;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * E1-E6: browse, sort and page the activities, apply (after logging in), cancel right after, my
 * activities in both tabs with their cancels, the sign-in QR code, and a host's participants; plus
 * the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityJobsTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    @After
    public void tearDown() {
        ConstantUtils.token = "";
    }

    /** E1: from the home tile, the list pages to its end, sorts by the menu, and opens an activity. */
    @Test
    public void theActivityListPagesSortsAndOpensAnActivity() {
        // MainActivity is built and set up directly because its rl_activity tile is what starts
        // the activity list.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rl_activity).performClick();
        // The click only records the intent; open launches the list from it, so the list receives
        // exactly the extras the home screen put.
        ActivityListActivity list = open(ActivityListActivity.class, shadowOf(main).getNextStartedActivity());
        ListView lv = (ListView) list.findViewById(R.id.lv_activityList);

        // newest first, ten a page; the second page is the last, and paging then stops
        StandInRule.waitFor(() -> rows(lv).getCount() == 10);
        // The first page holds ten rows, and 昆虫夜探 leads under the default order.
        assertEquals("昆虫夜探", title(lv, 0));
        // The footer is the outer adapter's last view; clicking its hint loads the next page,
        // taking 10 rows to 13, so the second page held three.
        footer(lv).performClick();
        StandInRule.waitFor(() -> rows(lv).getCount() == 13);
        assertEquals("春季天文营", title(lv, 12));
        // Once the last page is in, the footer hint is hidden.
        assertEquals(View.GONE, footer(lv).getVisibility());

        // the sort menu: 人气最高
        ListView sorts = ((SortFragment) list.getSupportFragmentManager().findFragmentById(R.id.ll_activityList)).getListView();
        // Row 3 is built only to serve as the clicked view; position and id 3 choose the fourth
        // sort entry.
        sorts.performItemClick(sorts.getAdapter().getView(3, null, sorts), 3, 3);
        StandInRule.waitFor(() -> "春季天文营".equals(title(lv, 0)));
        assertEquals("DIY航模比赛", title(lv, 1));
        // A new sort restarts at the first page: ten rows rather than thirteen, with the footer
        // shown again.
        assertEquals(10, rows(lv).getCount());
        assertEquals("paging again after the last page was cached", View.VISIBLE, footer(lv).getVisibility());

        // The list position is one more than the rows adapter index, so position 2 opens row 1
        // (DIY航模比赛, which the detail URL below ties to activity 106).
        lv.performItemClick(rows(lv).getView(1, null, lv), 2, 2);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(ActivityDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the whole Activities object as a serializable extra, and its
        // URL names activity 106.
        assertEquals("http://api-host.example/page/activity-106.html", ((Activities) detail.getSerializableExtra("activity")).getUrl());
        open(ActivityDetailActivity.class, detail);

        // a sort that finds none leaves no row to tap
        standIn.store().list("activities").clear();
        // Clearing the store's activities list in place makes the next sort query return nothing.
        sorts.performItemClick(sorts.getAdapter().getView(1, null, sorts), 1, 1);
        StandInRule.waitFor(() -> rows(lv).getCount() == 0);
    }

    /** The "my activities changed" broadcast reloads the list in the sort the user chose. */
    @Test
    public void aMyActivitiesUpdateKeepsTheChosenSort() {
        ActivityListActivity list = open(ActivityListActivity.class, new Intent());
        ListView lv = (ListView) list.findViewById(R.id.lv_activityList);
        StandInRule.waitFor(() -> rows(lv).getCount() == 10);
        // sortId 2 puts 春季天文营 first, as the menu's 人气最高 entry does, so popularity is the order
        // under test here.
        list.sendBroadcast(new Intent("action.receiver.activity.sort.updated").putExtra("sortId", 2));
        StandInRule.waitFor(() -> "春季天文营".equals(title(lv, 0)));

        // 化石修复课 becomes the most popular: the reload shows it first only in the chosen sort
        standIn.store().find("activities", "id", "104").put("popularity", "999");
        // The my-activity broadcast with type 0 triggers the reload that is checked.
        list.sendBroadcast(new Intent("action.receiver.activity.my.activity.updated").putExtra("type", 0));
        StandInRule.waitFor(() -> "化石修复课".equals(title(lv, 0)));
        // 春季天文营 drops to second place, which shows the reload kept sort 2 instead of going back to
        // the default order that 昆虫夜探 led.
        assertEquals("春季天文营", title(lv, 1));
    }

    /**
     * E2: logged out, applying sends the user to log in; logged in, the form enrols them, the
     * confirmation shows the enrolment, and it is among my activities.
     */
    @Test
    public void applyingAsksForALoginThenEnrolsAndConfirms() throws Exception {
        ActivityDetailActivity detail = open(ActivityDetailActivity.class, detailIntent("106"));
        detail.findViewById(R.id.btn_toApply).performClick();
        // With no token, the apply button only toasts and starts LoginActivity.
        assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // the page's own apply, which the WebView hands over on its own thread
        ShadowToast.reset();
        // returnResult runs on a separate executor thread and is awaited with get(), so anything
        // it posts lands on the main looper, as it would from the WebView; the idle below runs
        // those tasks before the toast is read.
        Executors.newSingleThreadExecutor().submit(() -> detail.new JsInteration().returnResult(
                "{\"fieldid\":\"f106\",\"start_time\":\"2030-08-01 09:00\",\"end_time\":\"2030-08-01 17:00\"}")).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        // Token-demo with user id 1 is the pair the enrolment lookup below matches on.
        signIn("token-demo", "1");
        detail.findViewById(R.id.btn_toApply).performClick();
        // Once logged in, the same button opens the form instead of the login screen.
        FillApplyInfoActivity fill = open(FillApplyInfoActivity.class, shadowOf(detail).getNextStartedActivity());
        // The times match the start_time and end_time the page handed over in returnResult, joined
        // by 至.
        assertEquals("2030-08-01 09:00 至 2030-08-01 17:00", ((TextView) fill.findViewById(R.id.tv_time)).getText().toString());
        fillIn(fill, "王小明", "13800000000");
        fill.findViewById(R.id.btn_submitApplyInfo).performClick();
        // Submission is asynchronous; the form finishes only after the reply accepts the
        // enrolment.
        StandInRule.waitFor(fill::isFinishing);

        JSONObject enrolment = enrolment("106", "1");
        assertEquals("王小明", enrolment.getString("name"));
        // fillIn saves the chooser without picking anything, and that default is stored as "2",
        // which the confirmation shows as 家庭两人.
        assertEquals("2", enrolment.getString("participants"));
        // fieldId f106 is the page's fieldid from the JSON above.
        assertEquals("f106", enrolment.getString("fieldId"));
        ApplySuccessActivity success = open(ApplySuccessActivity.class, shadowOf(fill).getNextStartedActivity());
        assertEquals("DIY航模比赛", text(success, R.id.tv_activityName));
        assertEquals("科技馆主馆二层", text(success, R.id.tv_activityAddress));
        // The confirmation shows only the start time, not the range.
        assertEquals("2030-08-01 09:00", text(success, R.id.tv_activityTime));
        assertEquals("家庭两人", text(success, R.id.tv_myParticipant));

        success.findViewById(R.id.tv_toMyActivity).performClick();
        MyActivityListActivity mine = open(MyActivityListActivity.class, shadowOf(success).getNextStartedActivity());
        ListView lv = (ListView) mine.findViewById(R.id.lv_myActivityList);
        // User 1 has two enrolments before this one (see the sign-in code test), so the new one
        // makes three rows.
        StandInRule.waitFor(() -> rows(lv).getCount() == 3);
        assertTrue(titles(lv).contains("DIY航模比赛"));
    }

    /** The form's own checks: a blank field or a phone not 11 long sends nothing. */
    @Test
    public void blankFieldsAndABadPhoneGetTheFormsMessages() {
        signIn("token-demo", "1");
        FillApplyInfoActivity fill = open(FillApplyInfoActivity.class,
                new Intent().putExtra("activity", activity("106")));
        // The application context resolves the expected message strings.
        Context app = RuntimeEnvironment.getApplication();

        ((EditText) fill.findViewById(R.id.et_phone)).setText("13800000000");
        // Only the phone is set, so the missing name stops submission with fill_info.
        fill.findViewById(R.id.btn_submitApplyInfo).performClick();
        assertEquals(app.getString(R.string.fill_info), ShadowToast.getTextOfLatestToast());

        ((EditText) fill.findViewById(R.id.et_name)).setText("王小明");
        fill.findViewById(R.id.btn_submitApplyInfo).performClick();
        // Name and phone are set but no party size is chosen, which gives the same fill_info
        // message.
        assertEquals("a party size must be chosen", app.getString(R.string.fill_info), ShadowToast.getTextOfLatestToast());

        // A seven-digit phone fails the length check and gives tel_not_valid.
        fillIn(fill, "王小明", "1380000");
        fill.findViewById(R.id.btn_submitApplyInfo).performClick();
        assertEquals(app.getString(R.string.tel_not_valid), ShadowToast.getTextOfLatestToast());
        // Idling runs any posted work before the store is checked, so an enrolment sent late would
        // still show up.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(enrolment("106", "1"));
        assertFalse(fill.isFinishing());
    }

    /** A second application to the same activity is refused with the server's message. */
    @Test
    public void applyingTwiceIsRefusedWithTheServersMessage() {
        // The store already holds user 1's enrolment in 104 (the cancel test below removes it), so
        // the server refuses this one.
        signIn("token-demo", "1");
        FillApplyInfoActivity fill = open(FillApplyInfoActivity.class,
                new Intent().putExtra("activity", activity("104")));
        fillIn(fill, "演示用户", "13800000000");
        fill.findViewById(R.id.btn_submitApplyInfo).performClick();
        // waitFor polls until the toast carries the server's refusal text, and the form must stay
        // open.
        StandInRule.waitFor(() -> "您已报名该活动".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(fill.isFinishing());
    }

    /** E3: right after applying, the enrolment is cancelled and the list opens again. */
    @Test
    public void anEnrolmentIsCancelledFromTheConfirmation() {
        signIn("token-demo", "1");
        // The confirmation is opened with its extras supplied directly; time is given as epoch
        // milliseconds in text form.
        ApplySuccessActivity success = open(ApplySuccessActivity.class, new Intent().putExtra("id", "104")
                .putExtra("title", "化石修复课").putExtra("address", "自然博物馆工作室")
                .putExtra("time", "1908259200000").putExtra("participants", "2"));
        success.findViewById(R.id.tv_cancelActivity).performClick();
        // The cancel goes through only when the dialog's positive button is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();

        StandInRule.waitFor(success::isFinishing);
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        // After the cancel, the confirmation starts the activity list and finishes.
        assertEquals(ActivityListActivity.class.getName(), shadowOf(success).getNextStartedActivity().getComponent().getClassName());
        assertNull(enrolment("104", "1"));
    }

    /**
     * E4: a host's activities in both tabs; one they host is opened and cancelled, then an
     * enrolment is cancelled from the list, which reloads.
     */
    @Test
    public void myActivitiesInBothTabsAndTheirCancels() {
        // User 5001 holds the host token, so both tabs have rows.
        signIn("token-activity-host", "5001");
        MyActivityListActivity mine = open(MyActivityListActivity.class, new Intent());
        ListView lv = (ListView) mine.findViewById(R.id.lv_myActivityList);
        StandInRule.waitFor(() -> rows(lv).getCount() == 2);
        assertEquals(List.of("星空摄影讲座", "春季天文营"), titles(lv));
        // The action label depends on each enrolment's state: an upcoming one can be cancelled,
        // while a past one reads 已过期.
        assertEquals("取消报名", operate(lv, 0).getText().toString());
        assertEquals("已过期", operate(lv, 1).getText().toString());
        // ll_rightLayout is visible for this host, while the non-host test below expects it gone.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.ll_rightLayout).getVisibility());

        mine.findViewById(R.id.btn_host).performClick();
        StandInRule.waitFor(() -> rows(lv).getCount() == 3);
        assertEquals(List.of("亲子科学夜", "VR天文体验", "机器人编程营"), titles(lv));
        // A hosted row shows signed-in participants over the total, here 2 of 4.
        assertTrue(texts(rows(lv).getView(0, null, lv)).contains("已签到：2/4"));

        // the hosted activity, opened and cancelled
        lv.performItemClick(rows(lv).getView(2, null, lv), 3, 3);
        MyActivityDetailActivity detail = open(MyActivityDetailActivity.class, shadowOf(mine).getNextStartedActivity());
        TextView operate = (TextView) detail.findViewById(R.id.tv_operate);
        assertEquals("取消活动", operate.getText().toString());
        operate.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        StandInRule.waitFor(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
        // Cancelling a hosted activity removes its record from the store's activities.
        assertNull(standIn.store().find("activities", "id", "103"));

        // the broadcast reloaded the participant tab; an enrolment is cancelled there
        StandInRule.waitFor(() -> rows(lv).getCount() == 2 && "星空摄影讲座".equals(title(lv, 0)));
        ShadowToast.reset();
        // Row 0 is 星空摄影讲座; cancelling it removes user 5001's enrolment in 105, as checked at the
        // end.
        operate(lv, 0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        // The list reloads after the cancel and drops to one row.
        StandInRule.waitFor(() -> rows(lv).getCount() == 1);
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("春季天文营"), titles(lv));
        assertNull(enrolment("105", "5001"));
    }

    /**
     * E4's rule: each tab keeps its own rows and pages: the host tab, first opened after the other
     * was paged, starts at its first page, and its reply that comes after the user went back stays
     * out of the other tab.
     */
    @Test
    public void eachTabOfMyActivitiesKeepsItsOwnRowsAndPages() {
        signIn("token-activity-host", "5001");
        // User 5001 is enrolled, with one participant, in every stored activity they lack, so the
        // participant tab needs more than one page.
        for (Object a : standIn.store().list("activities")) {
            if (enrolment(((JSONObject) a).getString("id"), "5001") == null) {
                JSONObject e = new JSONObject();
                e.put("activityId", ((JSONObject) a).getString("id"));
                e.put("userId", "5001");
                e.put("participants", "1");
                standIn.store().list("activityEnrolments").add(e);
            }
        }
        MyActivityListActivity mine = open(MyActivityListActivity.class, new Intent());
        ListView lv = (ListView) mine.findViewById(R.id.lv_myActivityList);
        StandInRule.waitFor(() -> rows(lv).getCount() == 10);
        footer(lv).performClick();
        // The footer loads the second page; any count above ten shows it arrived.
        StandInRule.waitFor(() -> rows(lv).getCount() > 10);
        List<String> enrolled = titles(lv);

        mine.findViewById(R.id.btn_host).performClick();
        // Switching to host and straight back means the host reply can arrive after the return;
        // waiting for the loading dialog to close lets that reply land before the rows are
        // compared.
        mine.findViewById(R.id.btn_participant).performClick();
        StandInRule.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The participant tab still shows its own two pages, untouched by the host reply.
        assertEquals(enrolled, titles(lv));

        mine.findViewById(R.id.btn_host).performClick();
        // The host tab, first opened after the other tab was paged, starts at its first page with
        // exactly three hosted rows.
        StandInRule.waitFor(() -> rows(lv).getCount() == 3);
        assertEquals(List.of("亲子科学夜", "VR天文体验", "机器人编程营"), titles(lv));
    }

    /** My activities answered without their list stay open and empty through a refresh and a load-more. */
    @Test
    public void myActivitiesAnsweredWithoutAListStayEmptyThroughRefreshAndLoadMore() throws Exception {
        // withoutList makes replies on the myActivity route omit their list, and
        // refreshAndLoadMore then runs a refresh and a load-more on the list view.
        standIn.withoutList("/api_v12-Activity-myActivity-{rest}");
        MyActivityListActivity mine = open(MyActivityListActivity.class, new Intent());
        refreshAndLoadMore(mine, mine.findViewById(R.id.lv_myActivityList));
    }

    /** E5: an activity under way shows its sign-in QR code (activity, session, user, token). */
    @Test
    public void anActivityUnderWayShowsTheSignInCode() throws Exception {
        signIn("token-demo", "1");
        MyActivityListActivity mine = open(MyActivityListActivity.class, new Intent());
        ListView lv = (ListView) mine.findViewById(R.id.lv_myActivityList);
        StandInRule.waitFor(() -> rows(lv).getCount() == 2);
        assertEquals("VR天文体验", title(lv, 0));
        // For this non-host user, the right layout is hidden.
        assertEquals(View.GONE, mine.findViewById(R.id.ll_rightLayout).getVisibility());
        TextView operate = operate(lv, 0);
        // 签到 marks the activity as under way, and clicking it opens the QR screen.
        assertEquals("签到", operate.getText().toString());
        operate.performClick();

        QRImageForSignActivity qr = open(QRImageForSignActivity.class, shadowOf(mine).getNextStartedActivity());
        Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_QRCode)).getDrawable()).getBitmap();
        // The pixels are copied as ARGB ints, the form RGBLuminanceSource takes.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        // ZXing decodes the shown bitmap: activity 102, session f102, user id 1 and token-demo,
        // joined by hyphens.
        assertEquals("102-f102-1-token-demo", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText());
        qr.findViewById(R.id.btn_close).performClick();
        assertTrue(qr.isFinishing());
    }

    /** E6: a host lists an activity's participants, then only those signed in, then by a phone number. */
    @Test
    public void aHostSeesTheParticipantsBySignedStateAndKeyword() {
        signIn("token-activity-host", "5001");
        MyActivityListActivity mine = open(MyActivityListActivity.class, new Intent());
        ListView lv = (ListView) mine.findViewById(R.id.lv_myActivityList);
        StandInRule.waitFor(() -> rows(lv).getCount() == 2);
        mine.findViewById(R.id.btn_host).performClick();
        StandInRule.waitFor(() -> rows(lv).getCount() == 3);
        // Row 0 (亲子科学夜) is a hosted activity, and its action opens the host screen.
        operate(lv, 0).performClick();

        MyHostActivity host = open(MyHostActivity.class, shadowOf(mine).getNextStartedActivity());
        ListView members = (ListView) host.findViewById(R.id.lv_memberList);
        StandInRule.waitFor(() -> rows(members).getCount() == 4);
        assertEquals(List.of("张伟", "李娜", "王芳", "刘洋"), names(members));
        // The header repeats the 2/4 signed-in count that the host row showed.
        assertTrue(texts(host.findViewById(R.id.dropDownMenu)).contains("活动签到： 2/4"));

        ViewGroup tabs = (ViewGroup) ((ViewGroup) host.findViewById(R.id.dropDownMenu)).getChildAt(0);
        // Tab index 2 opens the sign-state list, listview1.
        tabs.getChildAt(2).performClick();
        ListView states = (ListView) host.findViewById(R.id.listview1);
        // State item 1 narrows the list to those signed in, 张伟 and 王芳.
        states.performItemClick(states.getAdapter().getView(1, null, states), 1, 1);
        StandInRule.waitFor(() -> rows(members).getCount() == 2);
        assertEquals(List.of("张伟", "王芳"), names(members));

        tabs.getChildAt(2).performClick();
        // State item 0 restores all four before the keyword search.
        states.performItemClick(states.getAdapter().getView(0, null, states), 0, 0);
        StandInRule.waitFor(() -> rows(members).getCount() == 4);
        EditText keyword = (EditText) host.findViewById(R.id.et_searchText);
        keyword.setText("1381111");
        // The search action sends the partial phone number, which matches 张伟 and 李娜.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // a touch on the screen while the reply is awaited lays the list out again
        members.onTouchModeChanged(true);
        // The wait also checks the second name, so the list is not read halfway through an update.
        StandInRule.waitFor(() -> rows(members).getCount() == 2 && "李娜".equals(names(members).get(1)));
        assertEquals(List.of("张伟", "李娜"), names(members));
    }

    /**
     * Sets name and phone, then opens the party-size chooser and saves its default choice.
     */
    private void fillIn(FillApplyInfoActivity fill, String name, String phone) {
        ((EditText) fill.findViewById(R.id.et_name)).setText(name);
        ((EditText) fill.findViewById(R.id.et_phone)).setText(phone);
        fill.findViewById(R.id.et_participants).performClick();
        // The latest popup window is the chooser just opened by the click, and tv_save is its save
        // button.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_save).performClick();
    }

    /** The activity as the list sends it, in an intent for its page. */
    private Intent detailIntent(String id) {
        return new Intent().putExtra("activity", activity(id));
    }

    private Activities activity(String id) {
        return standIn.store().find("activities", "id", id).toJavaObject(Activities.class);
    }

    /**
     * Linear scan of the store's enrolments, returning the first one matching both ids, or null,
     * which the tests treat as not enrolled.
     */
    private JSONObject enrolment(String activityId, String userId) {
        for (Object e : standIn.store().list("activityEnrolments")) {
            JSONObject enrolment = (JSONObject) e;
            if (activityId.equals(enrolment.getString("activityId")) && userId.equals(enrolment.getString("userId"))) {
                return enrolment;
            }
        }
        return null;
    }

    /**
     * The token goes into both the static field and the TOKEN and ID preferences; commit writes
     * them synchronously, so a screen opened next reads them.
     */
    private static void signIn(String token, String id) {
        ConstantUtils.token = token;
        RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
                .putString("TOKEN", token).putString("ID", id).commit();
    }

    private static View footer(ListView list) {
        // The footer is the outer adapter's last view, built fresh so its hint's visibility
        // reflects the current paging state.
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.tv_pullFooterHint);
    }

    private static String title(ListView list, int row) {
        // Each row is built fresh with no recycled view, and its tv_activityName text is read.
        return ((TextView) rows(list).getView(row, null, list).findViewById(R.id.tv_activityName)).getText().toString();
    }

    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows(list).getCount(); i++) {
            titles.add(title(list, i));
        }
        return titles;
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows(list).getCount(); i++) {
            // tv_name holds each participant's name on the host screen's member rows.
            names.add(((TextView) rows(list).getView(i, null, list).findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }

    private static TextView operate(ListView list, int row) {
        // Returns the row's action view, whose label depends on the activity's state and role.
        return (TextView) rows(list).getView(row, null, list).findViewById(R.id.tv_operate);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Closed by a touch outside or back (a plain dismiss), the chooser undims the form. */
    @Test
    public void closingTheChooserWithoutItsButtonsUndimsTheForm() {
        // No signIn here: the chooser's dimming is checked while logged out.
        FillApplyInfoActivity fill = open(FillApplyInfoActivity.class, new Intent().putExtra("activity",
                standIn.store().find("activities", "id", "106").toJavaObject(Activities.class)));
        fill.findViewById(R.id.et_participants).performClick();
        PopupWindow chooser = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Opening the chooser dims the form's window alpha to 0.6.
        assertEquals(0.6f, fill.getWindow().getAttributes().alpha, 0f);
        // The popup is dismissed directly, bypassing its buttons, as a touch outside or back
        // would.
        chooser.dismiss();
        assertEquals(1f, fill.getWindow().getAttributes().alpha, 0f);
    }
}
