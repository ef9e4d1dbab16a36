/*
 * Checks the search screen and its results screen in Robolectric. A hot tag or a typed keyword
 * each start SearchDetailsActivity with a "keyword" extra, and the results list is read row by
 * row. Both tests reset the app with OlderSteps.freshStart(true). The open and results helpers
 * wait on the activities' own fields before any assertion, because tags and articles arrive after
 * setup.
 */
package com.zalnetec.coupe.company.app.activity.search;

import static com.zalnetec.coupe.company.app.activity.main.OlderSteps.next;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.main.OlderSteps;
import com.zalnetec.coupe.company.app.testing.StandInRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** B28 search the articles by a hot tag or a typed keyword; the rules: a keyword is needed, no result shows the empty panel. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    @Before
    public void freshStart() {
        OlderSteps.freshStart(true);
    }

    private static SearchActivity open() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // The wait holds only once tagAdapter is set and the loading dialog is closed.
        StandInRule.waitFor(() -> search.tagAdapter != null && !search.loadingDialog.isShowing());
        return search;
    }

    private static SearchDetailsActivity results(Intent intent) {
        SearchDetailsActivity results = Robolectric.buildActivity(SearchDetailsActivity.class, intent).setup().get();
        // The results screen is built from the intent the search screen started. Waiting until
        // articles is set means an empty list later is a real empty result, not a list still
        // loading.
        StandInRule.waitFor(() -> !results.loadingDialog.isShowing() && results.articles != null);
        return results;
    }

    /** The title a news row shows (one of its blocks holds it). */
    private static String title(ListView list, int position) {
        // A row layout carries three title views; concatenating them yields the title whichever
        // one holds it, provided the other two are empty.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.txt_main_new_host_title)).getText().toString()
                + ((TextView) row.findViewById(R.id.txt_main_new_list_item_tuijian_title)).getText()
                + ((TextView) row.findViewById(R.id.txt_main_new_activity_title)).getText();
    }

    @Test
    public void articlesAreFoundByAHotTagOrATypedKeyword() {
        SearchActivity search = open();
        // Six hot tags are expected, and the one at index 1 is used as the keyword below.
        assertEquals(6, search.tagGrid.getAdapter().getCount());
        assertEquals("天文", search.tagGrid.getAdapter().getItem(1));
        // Tapping a tag starts the results screen directly, with the tag text as the keyword
        // extra.
        search.tagGrid.performItemClick(search.tagGrid.getAdapter().getView(1, null, search.tagGrid), 1, 1);
        Intent byTag = next(search, SearchDetailsActivity.class);
        assertEquals("天文", byTag.getStringExtra("keyword"));
        SearchDetailsActivity found = results(byTag);
        assertEquals(3, found.resultList.getAdapter().getCount());
        // Rows 0 and 2 of the three results pin their order.
        assertEquals("古代天文仪器展", title(found.resultList, 0));
        assertEquals("夏夜观星指南", title(found.resultList, 2));

        ((EditText) search.findViewById(R.id.edt_serch_value)).setText("珊瑚");
        // The same search screen is reused, and next picks up the intent this click started.
        search.findViewById(R.id.btn_search_searchs).performClick();
        SearchDetailsActivity typed = results(next(search, SearchDetailsActivity.class));
        assertEquals(1, typed.resultList.getAdapter().getCount());
        assertEquals("珊瑚礁的一天", title(typed.resultList, 0));
    }

    @Test
    public void aKeywordIsNeededAndNoResultShowsTheEmptyPanel() {
        SearchActivity search = open();
        ((EditText) search.findViewById(R.id.edt_serch_value)).setText("  ");
        // A keyword of only spaces counts as empty, so a toast is shown instead of results.
        search.findViewById(R.id.btn_search_searchs).performClick();
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());

        ((EditText) search.findViewById(R.id.edt_serch_value)).setText("恐龙蛋");
        search.findViewById(R.id.btn_search_searchs).performClick();
        // A keyword with no match still opens the results screen.
        SearchDetailsActivity none = results(next(search, SearchDetailsActivity.class));
        assertEquals(0, none.resultList.getAdapter().getCount());
        // With zero rows, noDataLayout is what the user sees.
        assertEquals(View.VISIBLE, none.noDataLayout.getVisibility());
    }
}
