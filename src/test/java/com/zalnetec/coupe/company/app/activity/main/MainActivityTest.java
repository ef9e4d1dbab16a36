/*
 * Checks MainActivity's news and category tabs and its two sliding menus against data in the
 * StandInRule store. open builds the screen and waits until the news fragment's page counter
 * reaches 2 and the loading dialog hides, so every test starts with the first page of ten articles
 * in place; all seven tests call freshStart(true) before it. Rows are read through OlderSteps.text
 * with the view id of the row's kind, since host, recommended and activity rows use different
 * layouts. Lists are moved with OlderSteps.pull on the refresh view: negative to load more at the
 * end, positive to reload from the top.
 */
package com.zalnetec.coupe.company.app.activity.main;

import static com.zalnetec.coupe.company.app.activity.main.OlderSteps.next;
import static com.zalnetec.coupe.company.app.activity.main.OlderSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.about.SetActivity;
import com.zalnetec.coupe.company.app.activity.collect.CollectActivity;
import com.zalnetec.coupe.company.app.activity.eticket.EticketMainActivity;
import com.zalnetec.coupe.company.app.activity.event.EventActivity;
import com.zalnetec.coupe.company.app.activity.login.LoginForMainActivity;
import com.zalnetec.coupe.company.app.activity.magazine.MagazineActivity;
import com.zalnetec.coupe.company.app.activity.search.SearchActivity;
import com.zalnetec.coupe.company.app.activity.sign.SignInActivity;
import com.zalnetec.coupe.company.app.activity.venue.VenueActivity;
import com.zalnetec.coupe.company.app.slidingmenu.lib.SlidingMenu;
import com.zalnetec.coupe.company.app.testing.StandInRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** B2 the latest news, B3 categories to a category's articles, and the main screen's sliding menus. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    private static MainActivity open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainNewestFragment news = OlderSteps.news(main);
        // page becomes 2 once the first page is loaded; after one more page it is 3.
        StandInRule.waitFor(() -> news.page == 2 && !main.loadingDialog.isShowing());
        return main;
    }

    private static SlidingMenu slidingMenu(Activity activity) {
        // The sliding menu wraps the activity's content, so it is the first child of
        // android.R.id.content.
        return (SlidingMenu) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void theLatestNewsRefreshedAndPaged() {
        OlderSteps.freshStart(true);
        MainActivity main = open();
        MainNewestFragment news = OlderSteps.news(main);
        ListView list = news.listView;
        // Ten articles to a page; each row's text is read with the view id for that row's kind.
        assertEquals(10, news.articles.size());
        assertEquals("机器人走进科技馆", text(list, 0, R.id.txt_main_new_host_title));
        assertEquals("科技", text(list, 0, R.id.txt_main_new_host_classify));
        assertEquals("深海探测器的秘密", text(list, 1, R.id.txt_main_new_list_item_tuijian_title));
        assertEquals("暑期机器人编程营开营", text(list, 3, R.id.txt_main_new_activity_title));
        assertEquals("科技馆活动部", text(list, 3, R.id.txt_main_new_activity_time));
        assertEquals(View.VISIBLE, news.moreLayout.getVisibility());

        // Pulled up at its end, the list adds the next page.
        OlderSteps.scrollToEnd(list);
        // The list is scrolled to its end first, since the upward pull (-300) is made at the last
        // row.
        OlderSteps.pull(news.refreshView, -300);
        assertTrue(main.loadingDialog.isShowing());
        StandInRule.waitFor(() -> !main.loadingDialog.isShowing());
        // The second page brings 3 more, 13 in all, and the more-footer goes once nothing is left.
        assertEquals(13, news.articles.size());
        assertEquals("纸飞机大赛", text(list, 12, R.id.txt_main_new_activity_title));
        assertEquals(View.GONE, news.moreLayout.getVisibility());

        // A new article is out; pulled down from its top, the list starts again with it.
        JSONObject article = JSONObject.parseObject(standIn.store().list("oldArticles").getJSONObject(12).toJSONString());
        article.put("id", "n14");
        article.put("title", "科技馆夜场开放");
        article.put("update_time", "2015-06-14 09:00:00");
        standIn.store().list("oldArticles").add(article);
        // The downward pull is made from the top, so the list goes back to row 0 and settles
        // first.
        list.setSelection(0);
        OlderSteps.settle();
        OlderSteps.pull(news.refreshView, 300);
        assertTrue(main.loadingDialog.isShowing());
        StandInRule.waitFor(() -> !main.loadingDialog.isShowing());
        // A refresh starts again from the first page: ten articles, the newest first, the footer
        // back.
        assertEquals(10, news.articles.size());
        assertEquals("科技馆夜场开放", text(list, 0, R.id.txt_main_new_activity_title));
        assertEquals(View.VISIBLE, news.moreLayout.getVisibility());
    }

    @Test
    public void pagingStopsAtTheLastPage() {
        OlderSteps.freshStart(true);
        MainActivity main = open();
        MainNewestFragment news = OlderSteps.news(main);
        OlderSteps.scrollToEnd(news.listView);
        OlderSteps.pull(news.refreshView, -300);
        // One extra page makes page 3; a further pull at the end must leave size, page and footer
        // unchanged.
        StandInRule.waitFor(() -> news.page == 3 && !main.loadingDialog.isShowing());

        OlderSteps.scrollToEnd(news.listView);
        OlderSteps.pull(news.refreshView, -300);
        StandInRule.waitFor(() -> !main.loadingDialog.isShowing());
        assertEquals(13, news.articles.size());
        assertEquals(3, news.page);
        assertEquals(View.GONE, news.moreLayout.getVisibility());
    }

    @Test
    public void theNewsViewMadeAgainHasOneHeader() {
        OlderSteps.freshStart(true);
        MainActivity main = open();
        MainNewestFragment news = OlderSteps.news(main);
        // Detaching and attaching destroys and remakes the fragment's view; one header afterwards
        // shows it is not added again each time the view is made.
        main.getSupportFragmentManager().beginTransaction().detach(news).commit();
        OlderSteps.settle();
        main.getSupportFragmentManager().beginTransaction().attach(news).commit();
        OlderSteps.settle();
        StandInRule.waitFor(() -> !main.loadingDialog.isShowing());
        assertEquals(1, news.listView.getHeaderViewsCount());
    }

    @Test
    public void categoriesLeadToACategorysArticles() {
        OlderSteps.freshStart(true);
        MainActivity main = open();
        main.findViewById(R.id.rbt_main_classifty).performClick();
        OlderSteps.settle();
        MainClassifyFragment classify = (MainClassifyFragment) main.getSupportFragmentManager().findFragmentByTag("CLASSIFY_TAG");
        // loaded is set once the categories are in; the dialog must also be gone before the grids
        // are read.
        StandInRule.waitFor(() -> classify.loaded && !main.loadingDialog.isShowing());
        GridView catalogue = classify.categoryGrid;
        assertEquals(4, catalogue.getAdapter().getCount());
        assertEquals(3, classify.themeGrid.getAdapter().getCount());
        View first = catalogue.getAdapter().getView(0, null, catalogue);
        assertEquals("科技", ((TextView) first.findViewById(R.id.txt_main_classify_list_item)).getText().toString());
        // Switching to the category tab hides the news fragment.
        assertFalse(OlderSteps.news(main).isVisible());

        // The first category carries id c1 into the intent.
        catalogue.performItemClick(first, 0, 0);
        Intent opened = next(main, InfoDetailsActivity.class);
        assertEquals("c1", opened.getStringExtra("category_id"));
        InfoDetailsActivity articles = Robolectric.buildActivity(InfoDetailsActivity.class, opened).setup().get();
        StandInRule.waitFor(() -> articles.adapter != null && !articles.loadingDialog.isShowing());
        assertEquals(3, articles.listView.getAdapter().getCount());
        assertEquals("机器人走进科技馆", text(articles.listView, 0, R.id.txt_main_new_host_title));
        assertEquals("人工智能与生活", text(articles.listView, 1, R.id.txt_main_new_host_title));
        assertEquals("3D打印工作坊", text(articles.listView, 2, R.id.txt_main_new_activity_title));
        assertEquals(View.GONE, articles.noDataLayout.getVisibility());

        // A theme opens its own articles.
        View theme = classify.themeGrid.getAdapter().getView(1, null, classify.themeGrid);
        // Theme 1 leads to a list of a single article.
        classify.themeGrid.performItemClick(theme, 1, 1);
        InfoDetailsActivity ocean = Robolectric.buildActivity(InfoDetailsActivity.class, next(main, InfoDetailsActivity.class)).setup().get();
        StandInRule.waitFor(() -> ocean.adapter != null && !ocean.loadingDialog.isShowing());
        assertEquals(1, ocean.listView.getAdapter().getCount());
        assertEquals("珊瑚礁的一天", text(ocean.listView, 0, R.id.txt_main_new_list_item_tuijian_title));
    }

    @Test
    public void bothSlidingMenusOpenFromTheTitleBarAndTheirEntriesOpenTheirScreens() {
        OlderSteps.freshStart(true);
        OlderSteps.signedIn();
        MainActivity main = open();
        SlidingMenu menu = slidingMenu(main);

        main.findViewById(R.id.txt_title_left).performClick();
        OlderSteps.settle();
        assertTrue(menu.isMenuShowing());
        assertEquals("演示用户", ((TextView) main.findViewById(R.id.txt_left_menu_nickname)).getText().toString());
        // When signed in, the user area opens SetActivity; without a user it opens the login
        // screen.
        main.findViewById(R.id.ll_left_menu_user).performClick();
        next(main, SetActivity.class);
        main.findViewById(R.id.txt_left_menu_sign).performClick();
        Intent sign = next(main, SignInActivity.class);
        // The default true means the assertion passes only if the extra is present and false.
        assertFalse(sign.getBooleanExtra("is", true));
        main.findViewById(R.id.txt_left_menu_collect).performClick();
        next(main, CollectActivity.class);
        main.findViewById(R.id.txt_left_menu_search).performClick();
        next(main, SearchActivity.class);
        main.findViewById(R.id.txt_left_menu_set).performClick();
        next(main, SetActivity.class);

        // The right title button opens the secondary menu.
        main.findViewById(R.id.txt_title_rigth).performClick();
        OlderSteps.settle();
        assertTrue(menu.isSecondaryMenuShowing());
        main.findViewById(R.id.txt_right_menu_magazine).performClick();
        // Each started intent is built into its screen and set up, so every menu entry's target
        // must start from that intent.
        Robolectric.buildActivity(MagazineActivity.class, next(main, MagazineActivity.class)).setup();
        main.findViewById(R.id.txt_right_menu_venue).performClick();
        Robolectric.buildActivity(VenueActivity.class, next(main, VenueActivity.class)).setup();
        main.findViewById(R.id.txt_right_menu_event).performClick();
        Robolectric.buildActivity(EventActivity.class, next(main, EventActivity.class)).setup();
        main.findViewById(R.id.txt_right_menu_eticket).performClick();
        Robolectric.buildActivity(EticketMainActivity.class, next(main, EticketMainActivity.class)).setup();

        // Back closes the right menu first.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        OlderSteps.settle();
        assertFalse(menu.isSecondaryMenuShowing());
        assertFalse(main.isFinishing());
    }

    /** Every control the screen shows answers a tap: none is left over from another screen's layout. */
    @Test
    public void everyVisibleControlTakesATap() {
        OlderSteps.freshStart(true);
        MainActivity main = open();
        List<View> controls = new ArrayList<>();
        // Walks the whole window, starting at the decor view.
        addControls(main.getWindow().getDecorView(), controls);
        // Two known controls must be found, so an empty walk cannot pass.
        assertTrue(controls.contains(main.findViewById(R.id.txt_title_left)));
        assertTrue(controls.contains(main.findViewById(R.id.rbt_main_classifty)));
        for (View control : controls) {
            // Each tap is settled before the next; the test fails only if a tap or its posted work
            // throws.
            control.performClick();
            OlderSteps.settle();
        }
    }

    private static void addControls(View view, List<View> controls) {
        // isShown needs the view and all its ancestors visible; hidden subtrees are still walked,
        // but none of their views is taken.
        if (view.isShown() && view.isClickable()) {
            controls.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                addControls(((ViewGroup) view).getChildAt(i), controls);
            }
        }
    }

    @Test
    public void signInAndCollectionsNeedALoginAndBackTwiceLeaves() {
        OlderSteps.freshStart(true);
        MainActivity main = open();
        main.findViewById(R.id.txt_title_left).performClick();
        OlderSteps.settle();
        // Without a user the menu shows the login prompt in place of a nickname.
        assertEquals("点击登录", ((TextView) main.findViewById(R.id.txt_left_menu_nickname)).getText().toString());
        main.findViewById(R.id.ll_left_menu_user).performClick();
        next(main, LoginForMainActivity.class);
        main.findViewById(R.id.txt_left_menu_sign).performClick();
        // Sign-in first toasts, then starts the login screen.
        assertEquals("请先登录!", ShadowToast.getTextOfLatestToast());
        next(main, LoginForMainActivity.class);
        main.findViewById(R.id.txt_left_menu_collect).performClick();
        next(main, LoginForMainActivity.class);

        // One event is used for both presses: the first only warns, the second finishes the
        // screen.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次就退出了", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // Other keys still go to the default handling.
        assertFalse(main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }
}
