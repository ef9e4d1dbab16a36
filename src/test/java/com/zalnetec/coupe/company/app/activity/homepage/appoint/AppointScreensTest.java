package com.zalnetec.coupe.company.app.activity.homepage.appoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.zalnetec.coupe.company.app.ASimpleCache.org.afinal.simplecache.ACache;
import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.model.Guider;
import com.zalnetec.coupe.company.app.model.MyAppoint;
import com.zalnetec.coupe.company.app.model.Story;
import com.zalnetec.coupe.company.app.testing.StandInRule;
import com.zalnetec.coupe.company.app.view.PullUpDownListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The appoint screens (约吧: guides, subjects, stories, crowd fundings, my appointments) open with
 * the extras their starters give.
 */
@RunWith(RobolectricTestRunner.class)
public class AppointScreensTest {

    private static final String IMG = "http://api-host.example/img/";

    /** The appoint page as an earlier visit cached it: one popular guide, a story, a guide, a subject. */
    private static final String CACHED_PAGE = "{"
            + "\"popularGuide_list\":[{\"name\":\"Li\",\"place\":\"Gym\",\"image\":\"" + IMG + "li.png\","
            + "\"url\":\"http://api-host.example/guide?id=1&token=\"}],"
            + "\"subject_list\":[{\"id\":\"3\",\"subject\":\"Tennis\"}],"
            + "\"story_guide_list\":[{\"data_type\":\"story\",\"title\":\"A day out\",\"detail\":\"<p>Fun</p>\","
            + "\"image\":\"" + IMG + "story.png\",\"url\":\"http://api-host.example/story?id=2\"},"
            + "{\"data_type\":\"kedao\",\"title\":\"Guides\",\"name\":\"Wang\",\"venuename\":\"Pool\","
            + "\"vcnums\":\"2\",\"image\":\"" + IMG + "wang.png\",\"url\":\"http://api-host.example/guide?id=4&token=\"}],"
            + "\"url\":\"\"}";

    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void everyAppointScreenOpens() {
        // the appoint page, as the home page's tile starts it, showing what an earlier visit cached;
        // its banner opens the guide
        ACache.get(RuntimeEnvironment.getApplication()).put("appoint", JSON.parseObject(CACHED_PAGE));
        AppointListActivity appointList = open(AppointListActivity.class, new Intent());
        ListView lvAppoint = (ListView) appointList.findViewById(R.id.lv_appointList);
        // pull header, banner header, story, guide, subjects, image, load-more footer
        assertEquals(7, lvAppoint.getAdapter().getCount());
        // the banner is there for the next pull-down, which shows the cached page again
        ((PullUpDownListView) lvAppoint).startPullRefresh();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager banner = (ViewPager) appointList.findViewById(R.id.bannerView).findViewById(R.id.viewPager);
        assertEquals(1, banner.getAdapter().getCount());
        banner.getChildAt(0).performClick();
        Intent guiderIntent = shadowOf(appointList).getNextStartedActivity();
        assertEquals(GuiderDetailActivity.class.getName(), guiderIntent.getComponent().getClassName());
        assertEquals("Li", ((Guider) guiderIntent.getSerializableExtra("guider")).getName());
        open(GuiderDetailActivity.class, guiderIntent);

        // its rows and links
        AllGuiderActivity allGuider = open(AllGuiderActivity.class, new Intent());
        // one sort list in the page, one in the sliding menu
        assertTrue(allGuider.getSupportFragmentManager().findFragmentById(R.id.ll_allGuiderList) instanceof GuiderSortFragment);
        assertTrue(allGuider.getSupportFragmentManager().findFragmentById(R.id.menu_frame) instanceof GuiderSortFragment);
        open(AllProfessionActivity.class, new Intent());
        ProfessionDetailListActivity professionDetail = open(ProfessionDetailListActivity.class,
                new Intent().putExtra("id", "3").putExtra("name", "Tennis"));
        professionDetail.findViewById(R.id.btn_guider).performClick();
        professionDetail.findViewById(R.id.btn_stadium).performClick();
        open(StadiumGuiderListActivity.class, new Intent().putExtra("id", "5"));
        open(AllStoryActivity.class, new Intent());
        Story story = JSON.parseObject(CACHED_PAGE).getJSONArray("story_guide_list").getJSONObject(0).toJavaObject(Story.class);
        open(StoryDetailActivity.class, new Intent().putExtra("story", story));

        // signing up for a guide's crowd funding, as the guide page's script hands it on
        MyAppoint crowdFunding = new MyAppoint();
        crowdFunding.setVcId("9");
        crowdFunding.setVcaId("9");
        crowdFunding.setTitle("Pool");
        crowdFunding.setJoinNum(1);
        crowdFunding.setAllNum(10);
        crowdFunding.setActivityTime("05-01 ~ 05-02");
        crowdFunding.setDeadline("04-30");
        crowdFunding.setPrice("0");
        crowdFunding.setStatus("open");
        open(ApplyCrowdFundingActivity.class, new Intent().putExtra("myAppoint", crowdFunding));
        open(CrowdFundingActivity.class, new Intent().putExtra("venue_id", "5"));

        // my appointments and each of their tabs
        MyAppointFragmentActivity myAppoint = open(MyAppointFragmentActivity.class, new Intent());
        assertTrue(myAppoint.waitFragment.isVisible());
        myAppoint.findViewById(R.id.tv_signedUp).performClick();
        myAppoint.findViewById(R.id.tv_apply).performClick();
        myAppoint.findViewById(R.id.tv_finished).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(myAppoint.finishedFragment.isVisible());
        assertFalse(myAppoint.waitFragment.isVisible());
        assertTrue(myAppoint.signUpFragment.isAdded());
        assertTrue(myAppoint.applyFragment.isAdded());
        assertTrue(myAppoint.findViewById(R.id.tv_finished).isSelected());
        myAppoint.findViewById(R.id.tv_waiting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(myAppoint.waitFragment.isVisible());

        MyAppoint waiting = new Gson().fromJson("{\"id\":\"1\",\"applyId\":\"7\",\"title\":\"Pool\","
                + "\"url\":\"http://api-host.example/appoint?vc=1\"}", MyAppoint.class);
        open(MyAppointDetailActivity.class, new Intent().putExtra("myAppoint", waiting));
        open(EvaluateActivity.class, new Intent().putExtra("applyId", "7"));
        open(IsGuiderActivity.class, new Intent());
        open(IsGuiderMemberActivity.class, new Intent().putExtra("crowd_funding", waiting));

        // pages with no starter in the app
        open(ToPlayAppointActivity.class, new Intent().putExtra("url", "http://api-host.example/howto"));
        open(VolunteerDetailActivity.class, new Intent().putExtra("id", "1"));
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), screen);
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.getSimpleName() + " finished", activity.isFinishing());
        return activity;
    }
}
