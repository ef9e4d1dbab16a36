package com.zalnetec.coupe.company.app.activity.homepage.information;

import static com.zalnetec.coupe.company.app.testing.Screens.answered;
import static com.zalnetec.coupe.company.app.testing.Screens.open;
import static com.zalnetec.coupe.company.app.testing.Screens.page;
import static com.zalnetec.coupe.company.app.testing.Screens.refreshAndLoadMore;
import static com.zalnetec.coupe.company.app.testing.Screens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.MainActivity;
import com.zalnetec.coupe.company.app.model.Information;
import com.zalnetec.coupe.company.app.testing.StandInRule;
import com.zalnetec.coupe.company.app.view.PullUpDownListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * I1-I3: the information list in both tabs (paged by cursor), a special topic's articles, and an
 * article read and shared.
 */
@RunWith(RobolectricTestRunner.class)
public class InformationJobsTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    /** I1: from the home tile, both tabs, paging to the end, and a row opening its article or topic. */
    @Test
    public void theInformationListPagesInBothTabsAndOpensArticlesAndTopics() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rl_information).performClick();
        InfoListActivity list = open(InfoListActivity.class, shadowOf(main).getNextStartedActivity());
        ListView lv = (ListView) list.findViewById(R.id.lv_infoList);

        StandInRule.waitFor(() -> rows(lv).getCount() == 10);
        assertEquals(List.of("航天专题", "新展厅开放"), subjects(lv).subList(0, 2));
        // Tapping the footer loads the next page. Ten plus three gives 13, and with no more pages
        // the footer hides.
        footer(lv).performClick();
        StandInRule.waitFor(() -> rows(lv).getCount() == 13);
        assertEquals("馆内餐厅升级", subjects(lv).get(12));
        assertEquals(View.GONE, footer(lv).getVisibility());

        // an article opens its page, a special topic its articles
        lv.performItemClick(rows(lv).getView(1, null, lv), 2, 2);
        Intent article = shadowOf(list).getNextStartedActivity();
        assertEquals(InfoDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("301", ((Information) article.getSerializableExtra("information")).getId());
        lv.performItemClick(rows(lv).getView(0, null, lv), 1, 1);
        Intent topic = shadowOf(list).getNextStartedActivity();
        assertEquals(SpecialInfoActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("302", topic.getStringExtra("id"));

        // the special tab: the special topics only
        list.findViewById(R.id.btn_special).performClick();
        StandInRule.waitFor(() -> rows(lv).getCount() == 2);
        assertEquals(List.of("航天专题", "海洋专题"), subjects(lv));
        lv.performItemClick(rows(lv).getView(1, null, lv), 2, 2);
        assertEquals("307", shadowOf(list).getNextStartedActivity().getStringExtra("id"));
    }

    /**
     * I1's rule: each tab keeps its own rows: a pull shows the tab's own cached rows (the other tab
     * loaded last), and a reply for the tab the user left stays out of the one shown.
     */
    @Test
    public void eachTabKeepsItsOwnRows() {
        InfoListActivity list = open(InfoListActivity.class, new Intent());
        PullUpDownListView lv = list.findViewById(R.id.lv_infoList);
        StandInRule.waitFor(() -> rows(lv).getCount() == 10);
        list.findViewById(R.id.btn_special).performClick();
        StandInRule.waitFor(() -> rows(lv).getCount() == 2);
        list.findViewById(R.id.btn_all).performClick();

        // The pull shows this tab's own ten cached rows at once, not the special tab's two that
        // loaded last. The count is checked before the reply comes in.
        lv.startPullRefresh();
        assertEquals(10, rows(lv).getCount());
        // Closing the loading dialog marks the refresh's reply as handled.
        StandInRule.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        // Switching away and straight back: the special tab's reply, arriving while the all tab is
        // shown, must not replace its rows.
        list.findViewById(R.id.btn_special).performClick();
        list.findViewById(R.id.btn_all).performClick();
        StandInRule.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(List.of("航天专题", "新展厅开放"), subjects(lv).subList(0, 2));
        assertEquals(10, rows(lv).getCount());
        // The footer still shows because the all tab has pages beyond its first ten.
        assertEquals(View.VISIBLE, footer(lv).getVisibility());
    }

    /** I2: a special topic shows its name over its articles, which open. */
    @Test
    public void aSpecialTopicShowsItsArticles() {
        SpecialInfoActivity topic = open(SpecialInfoActivity.class, new Intent().putExtra("id", "302"));
        ListView lv = (ListView) topic.findViewById(R.id.lv_specialInfoList);
        StandInRule.waitFor(() -> rows(lv).getCount() == 3);
        assertEquals("航天专题", ((TextView) topic.findViewById(R.id.tv_specialName)).getText().toString());
        assertEquals(List.of("长征火箭家族", "空间站的一天", "登月五十年"), subjects(lv));
        assertEquals(View.GONE, footer(lv).getVisibility());

        // the pull header is position 0 and the topic's head position 1
        lv.performItemClick(rows(lv).getView(1, null, lv), 3, 3);
        Intent article = shadowOf(topic).getNextStartedActivity();
        assertEquals(InfoDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("空间站的一天", ((Information) article.getSerializableExtra("information")).getSubject());
    }

    /**
     * A special topic and the information list answered without their articles stay open and empty
     * through a refresh and a load-more, and the list through a switch to the other tab and back.
     */
    @Test
    public void listsAnsweredWithoutArticlesStayEmptyThroughRefreshLoadMoreAndTabs() throws Exception {
        standIn.withoutList("/api_v12-index-querySpecialdetail-{rest}");
        standIn.withoutList("/api_v12-index-queryInformation-{rest}");
        SpecialInfoActivity topic = open(SpecialInfoActivity.class, new Intent().putExtra("id", "302"));
        refreshAndLoadMore(topic, topic.findViewById(R.id.lv_specialInfoList));

        InfoListActivity list = open(InfoListActivity.class, new Intent());
        ListView lv = list.findViewById(R.id.lv_infoList);
        refreshAndLoadMore(list, lv);
        list.findViewById(R.id.btn_special).performClick();
        answered();
        list.findViewById(R.id.btn_all).performClick();
        answered();
        assertEquals(0, rows(lv).getCount());
    }

    /** I3: an article from the list loads its page, which the server serves, and is shared. */
    @Test
    public void anArticleIsReadAndShared() throws Exception {
        InfoListActivity list = open(InfoListActivity.class, new Intent());
        ListView lv = (ListView) list.findViewById(R.id.lv_infoList);
        StandInRule.waitFor(() -> rows(lv).getCount() == 10);
        // Row 2 sits at position 3, one past the pull header.
        lv.performItemClick(rows(lv).getView(2, null, lv), 3, 3);
        InfoDetailActivity detail = open(InfoDetailActivity.class, shadowOf(list).getNextStartedActivity());

        String url = shadowOf((WebView) detail.findViewById(R.id.mWebView)).getLastLoadedUrl();
        assertEquals("http://api-host.example/page/information-303.html", url);
        assertTrue(page(url).contains("新片带你潜入马里亚纳海沟"));
        // Sharing must leave the article screen open.
        detail.findViewById(R.id.iv_rightImage2).performClick();
        assertFalse(detail.isFinishing());
    }

    private static View footer(ListView list) {
        // The wrapping adapter's last item is the footer. rows(list) holds only the data rows,
        // without the header and footer.
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.tv_pullFooterHint);
    }

    private static List<String> subjects(ListView list) {
        List<String> subjects = new ArrayList<>();
        for (int i = 0; i < rows(list).getCount(); i++) {
            subjects.add(((TextView) rows(list).getView(i, null, list).findViewById(R.id.tv_infoName)).getText().toString());
        }
        return subjects;
    }

}
