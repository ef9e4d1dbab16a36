/*
 * Robolectric tests drive the appoint screens from outside the app. Each test opens an activity
 * with open(). The intent comes either from plain() or from next(), which idles the main looper
 * and then takes the activity's last started intent. Rows arrive asynchronously, so the tests wait
 * on list adapters through waitForRows or StandInRule.waitFor before reading them. The @Before
 * step clears the static ConstantUtils.token, so a test is signed in only if it calls signIn; that
 * call sets both the token and the userInfo preferences. Paging is checked through loadMore and
 * offersMore, which work on the footer hint in the last adapter view of a pull list.
 */
package com.zalnetec.coupe.company.app.activity.homepage.appoint;

import static com.zalnetec.coupe.company.app.testing.Screens.answered;
import static com.zalnetec.coupe.company.app.activity.homepage.appoint.AppointScreens.column;
import static com.zalnetec.coupe.company.app.activity.homepage.appoint.AppointScreens.loadMore;
import static com.zalnetec.coupe.company.app.activity.homepage.appoint.AppointScreens.loadedUrl;
import static com.zalnetec.coupe.company.app.activity.homepage.appoint.AppointScreens.next;
import static com.zalnetec.coupe.company.app.activity.homepage.appoint.AppointScreens.offersMore;
import static com.zalnetec.coupe.company.app.testing.Screens.open;
import static com.zalnetec.coupe.company.app.testing.Screens.page;
import static com.zalnetec.coupe.company.app.testing.Screens.refreshAndLoadMore;
import static com.zalnetec.coupe.company.app.activity.homepage.appoint.AppointScreens.plain;
import static com.zalnetec.coupe.company.app.activity.homepage.appoint.AppointScreens.row;
import static com.zalnetec.coupe.company.app.activity.homepage.appoint.AppointScreens.shown;
import static com.zalnetec.coupe.company.app.activity.homepage.appoint.AppointScreens.signIn;
import static com.zalnetec.coupe.company.app.activity.homepage.appoint.AppointScreens.tapRow;
import static com.zalnetec.coupe.company.app.activity.homepage.appoint.AppointScreens.text;
import static com.zalnetec.coupe.company.app.testing.Screens.texts;
import static com.zalnetec.coupe.company.app.activity.homepage.appoint.AppointScreens.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.ListView;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.MainActivity;
import com.zalnetec.coupe.company.app.model.Guider;
import com.zalnetec.coupe.company.app.model.Story;
import com.zalnetec.coupe.company.app.testing.StandInRule;
import com.zalnetec.coupe.company.app.utils.ConstantUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * P1, P2, P3, P5, P6 and P13: the appoint page, guides, subjects, venues and stories, and the
 * pages they open; with the sort filter, paging to the last page and the subject page's two tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class AppointBrowseJobsTest {

    /**
     * JUnit builds a new test instance for every test method, so every test gets its own rule;
     * endpoints changed with withoutList in one test do not carry into another.
     */
    @Rule
    public StandInRule standIn = new StandInRule();

    /**
     * The token that signIn sets is a static field and outlives the test instance, so without this
     * reset one test's session would leak into later tests.
     */
    @Before
    public void signedOut() {
        ConstantUtils.token = "";
    }

    /** P1: the home tile opens the appoint page; its banner, story, guide and subjects each open their screen. */
    @Test
    public void appointPageFromTheHomeTileOpensItsBannerStoryGuideAndSubjects() {
        // setup() runs the activity through create, start and resume, so the home tile is laid out
        // and can take a click.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rl_appoint).performClick();
        // next(main) idles the main looper first, so the click's startActivity has landed before
        // the intent is read; open then starts the appoint screen from that intent.
        AppointListActivity appoint = open(AppointListActivity.class, next(main));
        ListView list = appoint.findViewById(R.id.lv_appointList);
        // a story row, a guide row, the subjects and the (hidden) picture
        waitForRows(list, 4);

        // the banner: the three best-rated guides; the best one opens his page
        ViewPager banner = appoint.findViewById(R.id.bannerView).findViewById(R.id.viewPager);
        // The banner fills from its own request, so the test polls for an adapter with exactly
        // three pages; findViewWithTag then finds the page whose tag is that image address.
        StandInRule.waitFor(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == 3);
        banner.findViewWithTag("http://api-host.example/img/appoint-guide-g5.png").performClick();
        // The chosen guide travels as a Serializable extra named guider, so the assertion reads
        // the name from the opened screen's intent rather than from its views.
        assertEquals("刘老师", ((Guider) open(GuiderDetailActivity.class, next(appoint)).getIntent()
                .getSerializableExtra("guider")).getName());

        // row builds the view for a position through the adapter, so its texts can be read without
        // the list laying it out.
        View story = row(list, 0);
        assertEquals("一次难忘的观星", text(story, R.id.tv_storyTitle));
        assertEquals("二十组家庭在山顶看到了土星环", text(story, R.id.tv_storyDetail));
        story.findViewById(R.id.ll_storyLayout).performClick();
        assertEquals("一次难忘的观星", ((Story) open(StoryDetailActivity.class, next(appoint)).getIntent()
                .getSerializableExtra("story")).getTitle());
        // The story row has a separate more button besides its item area, and it opens the list of
        // all stories instead of one story.
        story.findViewById(R.id.rl_moreStory).performClick();
        open(AllStoryActivity.class, next(appoint));

        View guide = row(list, 1);
        // texts collects every string in the row; containsAll checks these four without fixing
        // their order and allows the row to hold other texts.
        assertTrue(texts(guide).containsAll(List.of("天文科导", "刘老师", "服务场馆：东城科技馆", "众筹：1")));
        guide.findViewById(R.id.ll_guiderItem).performClick();
        assertEquals("刘老师", ((Guider) open(GuiderDetailActivity.class, next(appoint)).getIntent()
                .getSerializableExtra("guider")).getName());
        guide.findViewById(R.id.rl_moreGuider).performClick();
        open(AllGuiderActivity.class, next(appoint));

        View subjects = row(list, 2);
        GridView grid = subjects.findViewById(R.id.gv_profession);
        // The subjects row embeds its own grid, and three is the number of subjects served;
        // getView(0) builds the first cell to read its label.
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("天文", texts(grid.getAdapter().getView(0, null, grid)).get(0));
        subjects.findViewById(R.id.rl_moreProfession).performClick();
        open(AllProfessionActivity.class, next(appoint));

        // The title bar's right button leads to my appointments even though the test runs signed
        // out.
        appoint.findViewById(R.id.btn_rightBtn).performClick();
        open(MyAppointFragmentActivity.class, next(appoint));
    }

    /** Offline, each refresh shows the cached page's subjects once. */
    @Test
    public void offlineRefreshesShowTheCachedSubjectsOnce() {
        // The first load runs with the network up, so the page and its subjects are already shown
        // before going offline.
        AppointListActivity appoint = open(AppointListActivity.class, plain(AppointListActivity.class));
        ListView list = appoint.findViewById(R.id.lv_appointList);
        waitForRows(list, 4);
        // A null active network makes the connectivity shadow report no connection to the screen.
        shadowOf((ConnectivityManager) appoint.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        appoint.onRefresh();
        // The screen is refreshed twice: if each refresh appended the cached subjects, the grid
        // would hold six or nine cells, so three pins that a refresh replaces them.
        appoint.onRefresh();
        GridView grid = row(list, 2).findViewById(R.id.gv_profession);
        assertEquals(3, grid.getAdapter().getCount());
    }

    /**
     * P2 and paging to the last page: all guides page by ten until the server's last page, a sort
     * option of the sliding menu then lists only the guides raising a crowd funding from its first
     * page, and a row opens the guide.
     */
    @Test
    public void allGuidesPageToTheLastPageAndASortOptionFiltersThemFromItsFirstPage() {
        // All guides come in pages of ten, so the first wait is for ten rows with the footer still
        // offered.
        AllGuiderActivity all = open(AllGuiderActivity.class, plain(AllGuiderActivity.class));
        ListView list = all.findViewById(R.id.lv_allGuiderList);
        waitForRows(list, 10);
        assertEquals("王老师", text(row(list, 0), R.id.tv_guiderName));
        assertTrue(offersMore(list));
        // One load-more adds the last page of two guides (10 + 2 = 12 rows), after which the
        // footer hint is hidden.
        loadMore(list);
        waitForRows(list, 12);
        assertEquals("孙老师", text(row(list, 11), R.id.tv_guiderName));
        assertFalse(offersMore(list));

        // The right image opens the sliding menu, whose fragment sits in menu_frame; its list is
        // read straight from that fragment.
        all.findViewById(R.id.iv_rightImage).performClick();
        GuiderSortFragment sorts = (GuiderSortFragment) all.getSupportFragmentManager().findFragmentById(R.id.menu_frame);
        ListView options = sorts.getListView();
        StandInRule.waitFor(() -> options.getAdapter().getCount() == 3);
        assertEquals(List.of("排序方式", "评分最高", "服务众筹中"), column(options, R.id.tv_sortText));
        // Position and id 2 pick the third option, the one that keeps only guides whose crowd
        // funding is raising.
        options.performItemClick(options.getAdapter().getView(2, null, options), 2, 2);
        // The filter starts again from its first page: the list drops from 12 rows to 2 instead of
        // appending them, and both rows carry the raising label.
        waitForRows(list, 2);
        assertEquals(List.of("王老师", "刘老师"), column(list, R.id.tv_guiderName));
        assertEquals(List.of("服务众筹中", "服务众筹中"), column(list, R.id.tv_isRaising));

        // tapRow adds the list's header count to the position, so 1 here is the second guide and
        // not the first.
        tapRow(list, 1);
        // The detail screen is not opened here; the guider extra alone shows which guide the tap
        // chose.
        assertEquals("刘老师", ((Guider) next(all).getSerializableExtra("guider")).getName());
    }

    /** P3: a guide's page is the guide's own page on the stand-in, and its share hands on his name, place and link. */
    @Test
    public void aGuidesPageShowsHimAndSharesHisPage() throws Exception {
        // Signed in, the detail screen appends the session token to the address it loads, so the
        // expected address ends with token-demo.
        signIn("1", "token-demo");
        AllGuiderActivity all = open(AllGuiderActivity.class, plain(AllGuiderActivity.class));
        ListView list = all.findViewById(R.id.lv_allGuiderList);
        waitForRows(list, 10);
        tapRow(list, 0);
        GuiderDetailActivity detail = open(GuiderDetailActivity.class, next(all));

        // url stops at token=: the web view loads it with the token appended, while the shared
        // text below carries it without one.
        String url = "http://api-host.example/appoint/guider.html?id=g1&token=";
        assertEquals(url + "token-demo", loadedUrl(detail));
        // Robolectric's WebView renders nothing, so page reads the body behind the loaded address
        // to check what the page would show.
        String page = page(loadedUrl(detail));
        assertTrue(page.contains("<h1>王老师</h1>"));
        assertTrue(page.contains("服务场馆：天文馆"));
        assertTrue(page.contains("观星之夜"));

        detail.findViewById(R.id.iv_rightImage2).performClick();
        // The share icon starts a chooser, and the real send intent rides inside it under
        // EXTRA_INTENT.
        Intent share = next(detail);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("王老师", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The shared text is the guide's address, a space, and then the page address without the
        // token.
        assertEquals("北京东路3号 " + url, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** P5: a subject lists its venues; a venue lists its guides, who open their pages; the subject's guide tab too. */
    @Test
    public void aSubjectListsItsVenuesAndGuidesAndAVenueItsGuides() {
        AllProfessionActivity subjects = open(AllProfessionActivity.class, plain(AllProfessionActivity.class));
        GridView grid = subjects.findViewById(R.id.gv_allProfession);
        // The grid has no adapter until the first answer arrives, hence the null check before the
        // count of three.
        StandInRule.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent subject = next(subjects);
        assertEquals("s1", subject.getStringExtra("id"));
        // The detail screen is opened from the very intent the grid tap produced, so it loads the
        // subject whose id was just checked.
        ProfessionDetailListActivity detail = open(ProfessionDetailListActivity.class, subject);
        assertEquals("天文", shown(detail, R.id.tv_leftText));

        ListView list = detail.findViewById(R.id.lv_professionList);
        // The venue tab is shown first; row 1 is the venue whose guides are listed next.
        waitForRows(list, 10);
        View venue = row(list, 1);
        assertEquals("天文馆", text(venue, R.id.tv_stadiumTitle));
        assertEquals("地点：北京东路3号", text(venue, R.id.tv_stadiumAddress));
        assertEquals("科导：1", text(venue, R.id.tv_guider));
        tapRow(list, 1);
        // The venue's guide list is opened from the intent that tapping row 1 started.
        StadiumGuiderListActivity venueGuides = open(StadiumGuiderListActivity.class, next(detail));
        ListView guides = venueGuides.findViewById(R.id.lv_allGuiderList);
        waitForRows(guides, 2);
        assertEquals(List.of("王老师", "李老师"), column(guides, R.id.tv_guiderName));
        tapRow(guides, 1);
        assertEquals("李老师", ((Guider) open(GuiderDetailActivity.class, next(venueGuides)).getIntent()
                .getSerializableExtra("guider")).getName());

        // The guide tab reuses the same ListView, so the rows are waited for again; they now hold
        // guide views with name and identity fields.
        detail.findViewById(R.id.btn_guider).performClick();
        waitForRows(list, 10);
        View guide = row(list, 1);
        assertEquals("李老师", text(guide, R.id.tv_guiderName));
        assertEquals("志愿者", text(guide, R.id.tv_identity));
        // next is read from the subject screen, so the guide it names comes from this tab's tap
        // and not from the venue list opened earlier.
        tapRow(list, 0);
        assertEquals("王老师", ((Guider) next(detail).getSerializableExtra("guider")).getName());
    }

    /** The subject page's tabs page on their own: after the venues' second page the guides start at their first. */
    @Test
    public void theSubjectPagesTabsPageEachFromTheirOwnFirstPage() {
        // The screen is started directly with the id and name extras that a tap in the subject
        // grid would pass.
        ProfessionDetailListActivity detail = open(ProfessionDetailListActivity.class,
                plain(ProfessionDetailListActivity.class).putExtra("id", "s1").putExtra("name", "天文"));
        ListView list = detail.findViewById(R.id.lv_professionList);
        waitForRows(list, 10);
        // Venues come as ten and then one more, 11 rows in all, after which no footer is offered.
        loadMore(list);
        waitForRows(list, 11);
        assertFalse(offersMore(list));

        detail.findViewById(R.id.btn_guider).performClick();
        // The guide tab starts at ten rows with the footer offered again, so its paging is kept
        // apart from the venue tab's finished paging.
        waitForRows(list, 10);
        assertEquals("王老师", text(row(list, 0), R.id.tv_guiderName));
        assertTrue(offersMore(list));
        // The guide tab's own second page brings one more guide, at position 10.
        loadMore(list);
        waitForRows(list, 11);
        assertEquals("孙老师", text(row(list, 10), R.id.tv_guiderName));

        detail.findViewById(R.id.btn_stadium).performClick();
        // Back on the venue tab, the list shows 11 rows again with the second page's venue last.
        waitForRows(list, 11);
        assertEquals("古观象台", text(row(list, 10), R.id.tv_stadiumTitle));
    }

    /**
     * Lists the server answers without their rows stay open and empty through a refresh and a
     * load-more; the subject page's venue tab then shows its own empty list, not the guides.
     */
    @Test
    public void listsAnsweredWithoutRowsStayEmptyThroughRefreshAndLoadMore() throws Exception {
        // The three v12 list paths and the story list are all set to answer without their lists
        // before any screen opens.
        for (String path : List.of("queryAllguide", "querySubjectVenueguide", "querySubjectvenue")) {
            standIn.withoutList("/api_v12-index-" + path + "-{rest}");
        }
        standIn.withoutList("/api-index-queryStorys-{rest}");
        AllGuiderActivity guides = open(AllGuiderActivity.class, plain(AllGuiderActivity.class));
        // Each list screen then goes through a refresh and a load-more against those answers.
        refreshAndLoadMore(guides, guides.findViewById(R.id.lv_allGuiderList));
        AllStoryActivity stories = open(AllStoryActivity.class, plain(AllStoryActivity.class));
        refreshAndLoadMore(stories, stories.findViewById(R.id.lv_allStoryList));
        // The venue guide list takes the venue id as an extra.
        StadiumGuiderListActivity venue = open(StadiumGuiderListActivity.class, plain(StadiumGuiderListActivity.class).putExtra("id", "v2"));
        refreshAndLoadMore(venue, venue.findViewById(R.id.lv_allGuiderList));

        ProfessionDetailListActivity detail = open(ProfessionDetailListActivity.class,
                plain(ProfessionDetailListActivity.class).putExtra("id", "s1").putExtra("name", "天文"));
        ListView list = detail.findViewById(R.id.lv_professionList);
        answered();
        // The guide tab still fills ten rows, because its answer is not among those made empty
        // above.
        detail.findViewById(R.id.btn_guider).performClick();
        waitForRows(list, 10);
        detail.findViewById(R.id.btn_stadium).performClick();
        // Refresh and load-more then run on the venue tab, over the same ListView that just held
        // ten guides.
        refreshAndLoadMore(detail, list);
    }

    /** P6: the stories, and one story's page with its share. */
    @Test
    public void theStoriesAndOneStorysPage() throws Exception {
        AllStoryActivity stories = open(AllStoryActivity.class, plain(AllStoryActivity.class));
        ListView list = stories.findViewById(R.id.lv_allStoryList);
        // All three stories fit on one page, so the footer is hidden at once.
        waitForRows(list, 3);
        assertEquals(List.of("一次难忘的观星", "机器人夏令营", "博物馆奇妙夜"), column(list, R.id.tv_storyName));
        assertFalse(offersMore(list));

        // The click goes to the row's inner layout, not to the list item.
        row(list, 1).findViewById(R.id.ll_layout).performClick();
        StoryDetailActivity story = open(StoryDetailActivity.class, next(stories));
        // Unlike the guide page, the story address has no token part.
        assertEquals("http://api-host.example/appoint/story.html?id=st2", loadedUrl(story));
        String page = page(loadedUrl(story));
        assertTrue(page.contains("<h1>机器人夏令营</h1>"));
        assertTrue(page.contains("孩子们用一周搭出了会走路的机器人"));

        story.findViewById(R.id.iv_rightImage2).performClick();
        // The send intent is unwrapped from the chooser, as in the guide share.
        Intent send = next(story).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("机器人夏令营", send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    /** P13: the how-to page and the volunteer page, each started directly (nothing in the app starts them). */
    @Test
    public void theHowToAndVolunteerPagesOpenWhenStartedDirectly() throws Exception {
        String howTo = "http://api-host.example/appoint/howto.html";
        // The how-to screen loads whatever address it receives in the url extra.
        ToPlayAppointActivity toPlay = open(ToPlayAppointActivity.class, plain(ToPlayAppointActivity.class).putExtra("url", howTo));
        assertEquals(howTo, loadedUrl(toPlay));
        assertTrue(page(howTo).contains("<h1>约吧怎么玩</h1>"));

        VolunteerDetailActivity volunteer = open(VolunteerDetailActivity.class, plain(VolunteerDetailActivity.class).putExtra("id", "g2"));
        assertEquals(volunteer.getString(R.string.activity), shown(volunteer, R.id.tv_leftText));
        // The volunteer screen builds its own address from the id, so the test only asserts that
        // something was loaded.
        assertNotNull(loadedUrl(volunteer));

        // a first page that redirects starts twice before it finishes: no dialog is left up
        for (Activity page : List.of(toPlay, volunteer)) {
            WebView web = page.findViewById(R.id.mWebView);
            WebViewClient client = shadowOf(web).getWebViewClient();
            // Two starts followed by a single finish: if every start opened a loading dialog and
            // each finish closed only one, a dialog would stay showing.
            client.onPageStarted(web, howTo, null);
            client.onPageStarted(web, howTo, null);
            client.onPageFinished(web, howTo);
        }
        // getShownDialogs also lists dialogs that were already closed, so the check is that none
        // of them is still showing.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }
}
