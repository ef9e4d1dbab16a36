package com.zalnetec.coupe.company.app.activity.homepage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalnetec.coupe.company.app.ASimpleCache.org.afinal.simplecache.ACache;
import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.SearchActivity;
import com.zalnetec.coupe.company.app.activity.SearchActivity1;
import com.zalnetec.coupe.company.app.activity.homepage.information.InfoDetailActivity;
import com.zalnetec.coupe.company.app.activity.homepage.information.InfoListActivity;
import com.zalnetec.coupe.company.app.activity.homepage.information.SpecialInfoActivity;
import com.zalnetec.coupe.company.app.model.Activities;
import com.zalnetec.coupe.company.app.model.response.BaseResponse;
import com.zalnetec.coupe.company.app.testing.StandInRule;
import com.zalnetec.coupe.company.app.utils.ConstantUtils;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The activity (活动), information (资讯) and search screens open with the extras their starters
 * give: each screen after the lists is opened with the intent the screen before it starts.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityInfoSearchScreensTest {

    private static final String IMG = "http://api-host.example/img/";

    /** The activity list as an earlier visit cached it: one activity. */
    private static final String CACHED_ACTIVITIES = "{\"code\":0,\"msg\":\"\",\"currentpage\":-1,\"activity_list\":["
            + "{\"id\":\"11\",\"url\":\"http://api-host.example/activity?id=11\",\"title\":\"Star night\","
            + "\"detail\":\"Watch the stars\",\"fieldId\":\"2\",\"startTime\":\"2024-05-01\",\"endTime\":\"2024-05-02\","
            + "\"time\":\"05-01\",\"popularity\":\"30\",\"image\":\"" + IMG + "star.png\",\"ifGame\":1,\"hasEnded\":2}]}";

    /** The information list as an earlier visit cached it: an article and a special topic. */
    private static final String CACHED_INFO = "{\"code\":0,\"msg\":\"\",\"next_iid\":-1,\"information_list\":["
            + "{\"id\":\"21\",\"isSpecial\":0,\"subject\":\"Robots\",\"content\":\"New robots\",\"resource\":\"Daily\","
            + "\"image\":\"" + IMG + "robot.png\",\"url\":\"http://api-host.example/info?id=21\",\"time\":1714521600000},"
            + "{\"id\":\"22\",\"isSpecial\":1,\"subject\":\"Space week\",\"content\":\"All about space\",\"resource\":\"\","
            + "\"image\":\"\",\"url\":\"\",\"time\":1714521600000}]}";

    @Rule
    public StandInRule standIn = new StandInRule();

    @After
    public void tearDown() {
        ConstantUtils.token = "";
    }

    @Test
    public void everyActivityInfoAndSearchScreenOpens() {
        ConstantUtils.token = "tk-1";

        // the activity list, as the home page starts it, with its sort list in the page and in
        // the sliding menu, and a row that opens the activity
        ACache.get(RuntimeEnvironment.getApplication()).put("activity_list",
                new Gson().fromJson(CACHED_ACTIVITIES, BaseResponse.class));
        ActivityListActivity activityList = open(ActivityListActivity.class, new Intent());
        assertTrue(activityList.getSupportFragmentManager().findFragmentById(R.id.ll_activityList) instanceof SortFragment);
        assertTrue(activityList.getSupportFragmentManager().findFragmentById(R.id.menu_frame) instanceof SortFragment);
        ListView lvActivity = (ListView) activityList.findViewById(R.id.lv_activityList);
        // pull header, the activity, footer
        assertEquals(3, lvActivity.getAdapter().getCount());
        Intent detailIntent = clickRow(activityList, lvActivity, 1);
        assertEquals(ActivityDetailActivity.class.getName(), detailIntent.getComponent().getClassName());

        // the activity page; applying opens the form, whose party-size wheel fills the field
        ActivityDetailActivity detail = open(ActivityDetailActivity.class, detailIntent);
        detail.findViewById(R.id.btn_toApply).performClick();
        Intent fillIntent = shadowOf(detail).getNextStartedActivity();
        assertEquals(FillApplyInfoActivity.class.getName(), fillIntent.getComponent().getClassName());
        FillApplyInfoActivity fill = open(FillApplyInfoActivity.class, fillIntent);
        assertEquals("Star night", ((TextView) fill.findViewById(R.id.tv_title)).getText().toString());
        fill.findViewById(R.id.et_participants).performClick();
        PopupWindow wheel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(wheel.isShowing());
        wheel.getContentView().findViewById(R.id.tv_save).performClick();
        assertEquals("家庭两人", ((EditText) fill.findViewById(R.id.et_participants)).getText().toString());

        // the confirmation, as the form starts it after a successful enrolment
        open(ApplySuccessActivity.class, new Intent().putExtra("id", "11").putExtra("title", "Star night")
                .putExtra("address", "Park").putExtra("time", "1714521600000").putExtra("participants", "2"));

        // my activities; an activity to sign in to shows its QR code
        open(MyActivityListActivity.class, new Intent());
        Activities toSign = activity("{\"id\":\"11\",\"fieldId\":\"2\",\"title\":\"Star night\","
                + "\"url\":\"http://api-host.example/activity?id=11\",\"haveSigned\":\"1/5\",\"operate\":2}");
        MyActivityDetailActivity myDetail = open(MyActivityDetailActivity.class, new Intent().putExtra("activity", toSign));
        myDetail.findViewById(R.id.tv_operate).performClick();
        Intent qrIntent = shadowOf(myDetail).getNextStartedActivity();
        assertEquals(QRImageForSignActivity.class.getName(), qrIntent.getComponent().getClassName());
        open(QRImageForSignActivity.class, qrIntent);

        // a hosted activity opens its participants, whose scan tab opens the sign-in screen
        Activities hosted = activity("{\"id\":\"12\",\"fieldId\":\"3\",\"title\":\"Moon walk\","
                + "\"url\":\"http://api-host.example/activity?id=12\",\"haveSigned\":\"0/8\",\"operate\":4}");
        MyActivityDetailActivity hostedDetail = open(MyActivityDetailActivity.class, new Intent().putExtra("activity", hosted));
        hostedDetail.findViewById(R.id.tv_operate).performClick();
        Intent hostIntent = shadowOf(hostedDetail).getNextStartedActivity();
        assertEquals(MyHostActivity.class.getName(), hostIntent.getComponent().getClassName());
        MyHostActivity host = open(MyHostActivity.class, hostIntent);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) host.findViewById(R.id.dropDownMenu)).getChildAt(0);
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();
        Intent signIntent = shadowOf(host).getNextStartedActivity();
        assertEquals(SignActivity.class.getName(), signIntent.getComponent().getClassName());
        assertEquals("activity", signIntent.getStringExtra("classType"));
        open(SignActivity.class, signIntent);

        // the information list, as the home page starts it: an article and a special topic
        ACache.get(RuntimeEnvironment.getApplication()).put("info_list",
                new Gson().fromJson(CACHED_INFO, BaseResponse.class));
        InfoListActivity infoList = open(InfoListActivity.class, new Intent());
        ListView lvInfo = (ListView) infoList.findViewById(R.id.lv_infoList);
        Intent articleIntent = clickRow(infoList, lvInfo, 1);
        assertEquals(InfoDetailActivity.class.getName(), articleIntent.getComponent().getClassName());
        open(InfoDetailActivity.class, articleIntent);
        Intent specialIntent = clickRow(infoList, lvInfo, 2);
        assertEquals(SpecialInfoActivity.class.getName(), specialIntent.getComponent().getClassName());
        assertEquals("22", specialIntent.getStringExtra("id"));
        open(SpecialInfoActivity.class, specialIntent);

        // search, as the home page's search icon starts it, and the older search screen
        open(SearchActivity1.class, new Intent());
        open(SearchActivity.class, new Intent());
    }

    private static Activities activity(String json) {
        return new Gson().fromJson(json, Activities.class);
    }

    /** Taps the list's row at position (the pull header is position 0) and returns what it starts. */
    private static Intent clickRow(Activity screen, ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return shadowOf(screen).getNextStartedActivity();
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), screen);
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.getSimpleName() + " finished", activity.isFinishing());
        return activity;
    }
}
