/*
 * Robolectric tests cover signing up for a crowd funding and wishing for one at a venue, checked
 * both on screen and in the standIn.store() lists. A sign-up runs from the all-guides list to the
 * first guide's page. There, the page script's first result is handed to the screen's JsInteration
 * bridge on a separate thread, which opens ApplyCrowdFundingActivity. The form is then filled,
 * given a party size from a popup wheel and submitted, and the main looper is idled so that posted
 * work runs. Store counts include the records the server already holds as well as those the test
 * adds.
 */
package com.zalnetec.coupe.company.app.activity.homepage.appoint;

import static com.zalnetec.coupe.company.app.activity.homepage.appoint.AppointScreens.column;
import static com.zalnetec.coupe.company.app.activity.homepage.appoint.AppointScreens.loadedUrl;
import static com.zalnetec.coupe.company.app.activity.homepage.appoint.AppointScreens.next;
import static com.zalnetec.coupe.company.app.testing.Screens.open;
import static com.zalnetec.coupe.company.app.testing.Screens.page;
import static com.zalnetec.coupe.company.app.testing.Screens.rows;
import static com.zalnetec.coupe.company.app.activity.homepage.appoint.AppointScreens.plain;
import static com.zalnetec.coupe.company.app.activity.homepage.appoint.AppointScreens.row;
import static com.zalnetec.coupe.company.app.activity.homepage.appoint.AppointScreens.scriptResults;
import static com.zalnetec.coupe.company.app.activity.homepage.appoint.AppointScreens.shown;
import static com.zalnetec.coupe.company.app.activity.homepage.appoint.AppointScreens.signIn;
import static com.zalnetec.coupe.company.app.activity.homepage.appoint.AppointScreens.tapRow;
import static com.zalnetec.coupe.company.app.activity.homepage.appoint.AppointScreens.text;
import static com.zalnetec.coupe.company.app.activity.homepage.appoint.AppointScreens.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.mine.LoginActivity;
import com.zalnetec.coupe.company.app.testing.StandInRule;
import com.zalnetec.coupe.company.app.utils.ConstantUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * P4 and P7: signing up for a guide's crowd funding from his page, and wishing for one at a venue
 * on picked dates; with the sign-up's checks and the server's refusals.
 */
@RunWith(RobolectricTestRunner.class)
public class CrowdFundingJobsTest {

    /**
     * JUnit creates a new test instance, and so a new rule, for every test method.
     */
    @Rule
    public StandInRule standIn = new StandInRule();

    /**
     * signIn sets this static token, so it is cleared here to keep one test's session out of the
     * next.
     */
    @Before
    public void signedOut() {
        ConstantUtils.token = "";
    }

    /** The guide's page (王老师, the first of all guides) as the list opens it. */
    private static GuiderDetailActivity guidePage() {
        // Opens all guides plainly and taps the first row; the detail screen is then started from
        // the intent that tap produced.
        AllGuiderActivity all = open(AllGuiderActivity.class, plain(AllGuiderActivity.class));
        ListView list = all.findViewById(R.id.lv_allGuiderList);
        waitForRows(list, 10);
        tapRow(list, 0);
        return open(GuiderDetailActivity.class, next(all));
    }

    /** The page's script hands its first crowd funding to the app, as its sign-up button does (on the page's thread). */
    private static void tapSignUpOnThePage(GuiderDetailActivity page) throws Exception {
        // scriptResults pulls each returnResult argument out of the page body in order, and the
        // first one is what the sign-up button would send.
        String result = scriptResults(page(loadedUrl(page))).get(0);
        // The bridge is the object the screen registered on its WebView under the name control,
        // fetched through the shadow.
        GuiderDetailActivity.JsInteration control = (GuiderDetailActivity.JsInteration)
                shadowOf((WebView) page.findViewById(R.id.mWebView)).getJavascriptInterface("control");
        // A real WebView calls bridge methods off the main thread, so the call runs on its own
        // thread; join waits for it, and idling the looper then runs what it posted, such as
        // starting the form or a toast.
        Thread bridge = new Thread(() -> control.returnResult(result));
        bridge.start();
        bridge.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The sign-up form as the guide's page opens it for its crowd funding 观星之夜 (c1). */
    private static ApplyCrowdFundingActivity signUpForm() throws Exception {
        GuiderDetailActivity page = guidePage();
        tapSignUpOnThePage(page);
        // The form is opened from the intent the bridge call started.
        return open(ApplyCrowdFundingActivity.class, next(page));
    }

    /** A party size picked on the wheel (it opens on "家庭两人"). */
    private static void pickPartyOfTwo(ApplyCrowdFundingActivity form) {
        // The participants field opens a popup wheel instead of taking typed text; the latest
        // popup the shadow application recorded is that wheel.
        form.findViewById(R.id.et_participants).performClick();
        PopupWindow wheel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(wheel.isShowing());
        // Saving without turning the wheel keeps the entry it opened on, the party of two.
        wheel.getContentView().findViewById(R.id.tv_save).performClick();
    }

    /**
     * Both fields are set on every call, so a later fill replaces whatever an earlier one typed.
     */
    private static void fill(ApplyCrowdFundingActivity form, String name, String phone) {
        ((EditText) form.findViewById(R.id.et_name)).setText(name);
        ((EditText) form.findViewById(R.id.et_phone)).setText(phone);
    }

    private static void submit(ApplyCrowdFundingActivity form) {
        // The click runs the form's checks; idling the looper then lets posted toasts appear,
        // while the server's answer may come later, which is why the tests wait for it.
        form.findViewById(R.id.btn_submitApplyInfo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** P4: the guide's page hands a crowd funding to the form; the sign-up is kept and shows in my appointments. */
    @Test
    public void signingUpFromAGuidesPageShowsInMyAppointments() throws Exception {
        signIn("1", "token-demo");
        ApplyCrowdFundingActivity form = signUpForm();
        assertEquals("天文馆", shown(form, R.id.tv_title));
        assertEquals("免费", shown(form, R.id.tv_type));
        assertEquals("活动时间：2030-06-05 19:00-21:00", shown(form, R.id.tv_time));
        assertEquals("已报名：6/10", shown(form, R.id.tv_participant));
        // These header values come from crowd funding c1 as the page handed it over; 6/10 means
        // six seats are taken out of ten.
        assertEquals("众筹中", shown(form, R.id.tv_status));

        fill(form, "演示用户", "13800000000");
        pickPartyOfTwo(form);
        assertEquals("家庭两人", ((TextView) form.findViewById(R.id.et_participants)).getText().toString());
        submit(form);
        // The form finishes only after the server accepts the sign-up, so the test polls
        // isFinishing instead of checking it once.
        StandInRule.waitFor(() -> form.isFinishing());
        assertEquals("众筹报名成功！可在“我的约吧”中查看", ShadowToast.getTextOfLatestToast());
        // The newest sign-up is the last entry in the store's list.
        JSONObject signUp = standIn.store().list("appointSignUps").getJSONObject(standIn.store().list("appointSignUps").size() - 1);
        assertEquals("c1", signUp.getString("crowdId"));
        assertEquals("1", signUp.getString("userId"));
        assertEquals("13800000000", signUp.getString("phone"));
        // The party of two is stored as the number 2.
        assertEquals(2, signUp.getIntValue("participants"));

        MyAppointFragmentActivity mine = open(MyAppointFragmentActivity.class, next(form));
        ListView waiting = mine.waitFragment.getView().findViewById(R.id.lv_waitList);
        waitForRows(waiting, 2);
        assertEquals(List.of("星座故事会", "观星之夜"), column(waiting, R.id.tv_title));
        // The join count of the new entry is 8: the six already signed up plus this party of two.
        assertEquals("8", text(row(waiting, 1), R.id.tv_joinNum));
    }

    /** The form's own checks, with the code's messages: a name, an 11-digit phone and a party size are needed. */
    @Test
    public void theSignUpNeedsANameAnElevenDigitPhoneAndAPartySize() throws Exception {
        signIn("1", "token-demo");
        ApplyCrowdFundingActivity form = signUpForm();
        // Each refused submit below is checked through the latest toast.
        String fillInfo = form.getString(R.string.fill_info);

        fill(form, "", "13800000000");
        pickPartyOfTwo(form);
        submit(form);
        assertEquals(fillInfo, ShadowToast.getTextOfLatestToast());

        // The phone has ten digits, so the phone check fails even though the name is set and this
        // form still holds the party picked earlier.
        fill(form, "演示用户", "1380000000");
        submit(form);
        assertEquals(form.getString(R.string.tel_not_valid), ShadowToast.getTextOfLatestToast());

        // A fresh form is needed to test a missing party size, because the first form still holds
        // the one that was picked.
        ApplyCrowdFundingActivity noParty = signUpForm();
        fill(noParty, "演示用户", "13800000000");
        submit(noParty);
        assertEquals(fillInfo, ShadowToast.getTextOfLatestToast());

        shadowOf(Looper.getMainLooper()).idle();
        // The store still holds 7 sign-ups after idling, so none of the three refused attempts was
        // kept.
        assertEquals(7, standIn.store().list("appointSignUps").size());
    }

    /** The server refuses a second sign-up of the same user with its message; signed out, the page sends one to log in. */
    @Test
    public void aSecondSignUpIsRefusedWithTheServersMessageAndSignedOutThePageAsksToLogIn() throws Exception {
        GuiderDetailActivity page = guidePage();
        // Still signed out from @Before, the bridge call shows a login toast and starts
        // LoginActivity instead of the form.
        tapSignUpOnThePage(page);
        assertEquals("您当前处于未登录状态，请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), next(page).getComponent().getClassName());

        signIn("1", "token-demo");
        ApplyCrowdFundingActivity first = signUpForm();
        fill(first, "演示用户", "13800000000");
        pickPartyOfTwo(first);
        submit(first);
        StandInRule.waitFor(() -> first.isFinishing());
        // An accepted sign-up leads on to my appointments.
        assertEquals(MyAppointFragmentActivity.class.getName(), next(first).getComponent().getClassName());

        ApplyCrowdFundingActivity again = signUpForm();
        fill(again, "演示用户", "13800000000");
        pickPartyOfTwo(again);
        submit(again);
        // The second sign-up is refused by the server, so its message arrives later and is waited
        // for.
        StandInRule.waitFor(() -> "您已报名该众筹".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
        assertNull(next(again));
        // Eight: the 7 present in the other test plus this test's one accepted sign-up; the
        // refused sign-up added nothing.
        assertEquals(8, standIn.store().list("appointSignUps").size());
    }

    /** P7: a venue's holidays; the picked ones make a wish that leads my applications. */
    @Test
    public void aWishAtAVenueOnPickedDatesLeadsMyApplications() {
        CrowdFundingActivity wish = openWishAtV1();
        ListView dates = wish.findViewById(R.id.lv_dateList);
        // Venue v1's name and address are filled from its answer, alongside the three holiday
        // rows.
        assertEquals("科技馆主馆", shown(wish, R.id.tv_stadiumName));
        assertEquals("北京东路1号", shown(wish, R.id.tv_address));
        assertEquals(List.of("2030年06月05日  端午节", "2030年09月12日  中秋节", "2030年10月01日  国庆节"),
                column(dates, R.id.tv_date));

        // nothing picked: the server's refusal
        wish.findViewById(R.id.btn_rightBtn).performClick();
        // The refusal with nothing picked comes back from the server, so the test waits until the
        // latest toast carries it.
        StandInRule.waitFor(() -> "请选择期望的日期".equals(ShadowToast.getTextOfLatestToast()));

        // Rows 0 and 2 are picked by tapping each row's inner layout, and the middle date is left
        // out.
        row(dates, 0).findViewById(R.id.ll_date).performClick();
        row(dates, 2).findViewById(R.id.ll_date).performClick();
        wish.findViewById(R.id.btn_rightBtn).performClick();
        StandInRule.waitFor(() -> wish.isFinishing());
        assertEquals("申请成功，请等待审核", ShadowToast.getTextOfLatestToast());
        JSONArray wishes = standIn.store().list("appointWishes");
        assertEquals("v1", wishes.getJSONObject(0).getString("venueId"));
        // Only the two picked holidays are sent, in the list's order.
        assertEquals(List.of("1906862400", "1917057600"), wishes.getJSONObject(0).getJSONArray("holidays").toJavaList(String.class));

        MyAppointFragmentActivity mine = open(MyAppointFragmentActivity.class, next(wish));
        mine.findViewById(R.id.tv_apply).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView applications = mine.applyFragment.getView().findViewById(R.id.lv_applyList);
        waitForRows(applications, 3);
        // The new wish comes first, ahead of two applications the store already held.
        assertEquals(List.of("科技馆主馆", "天文馆", "科技馆主馆"), column(applications, R.id.tv_title));
        // Each application row nests its own list of expected dates, read with the same helpers.
        ListView picked = row(applications, 0).findViewById(R.id.lv_expectTimeList);
        assertEquals(List.of("2030年06月05日  端午节", "2030年10月01日  国庆节"), column(picked, R.id.tv_date));
    }

    /** A picked date's row, reused for an unpicked date as the list scrolls, shows it unpicked. */
    @Test
    public void aPickedRowReusedForAnotherDateShowsThatDatesOwnBox() {
        CrowdFundingActivity wish = openWishAtV1();
        ListView dates = wish.findViewById(R.id.lv_dateList);
        View row = rows(dates).getView(0, null, dates);
        row.findViewById(R.id.ll_date).performClick();
        assertEquals(R.mipmap.checkbox_graph, box(row));

        // The picked view is passed back as convertView for position 1, as a scrolling list
        // recycles rows, and it must now show the unpicked box.
        row = rows(dates).getView(1, row, dates);
        assertEquals(R.mipmap.checkbox_line, box(row));
        // Handing the same view back for position 0 shows the picked box again, so the picked
        // state follows the date and not the view.
        assertEquals(R.mipmap.checkbox_graph, box(rows(dates).getView(0, row, dates)));
    }

    /** Signed in, the wish screen of venue v1 once its three dates are listed. */
    private CrowdFundingActivity openWishAtV1() {
        signIn("1", "token-demo");
        // The venue is given through the venue_id extra.
        CrowdFundingActivity wish = open(CrowdFundingActivity.class, plain(CrowdFundingActivity.class).putExtra("venue_id", "v1"));
        waitForRows(wish.findViewById(R.id.lv_dateList), 3);
        return wish;
    }

    /**
     * The box is compared by the resource id its drawable was made from, which the shadow records:
     * checkbox_graph for a picked date and checkbox_line for an unpicked one.
     */
    private static int box(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.iv_choose)).getDrawable()).getCreatedFromResId();
    }
}
