/*
 * Drives the search screens, the banner page and photo picking through their widgets under
 * Robolectric. StandInRule serves the app's requests from its store, and the Screens helpers open
 * activities and read list rows and texts. The search tests type a keyword and tap the search
 * button. Because replies arrive off the main thread, they then wait on the list adapter until the
 * expected rows are there. The photo tests install the Pictures provider under the MediaStore
 * authority, so the album screens read two fixed images, and each started intent and its result
 * are passed back by hand. The token set by one test is cleared after every test.
 */
package com.zalnetec.coupe.company.app.activity;

import static com.zalnetec.coupe.company.app.testing.Screens.countdownEnds;
import static com.zalnetec.coupe.company.app.testing.Screens.open;
import static com.zalnetec.coupe.company.app.testing.Screens.rows;
import static com.zalnetec.coupe.company.app.testing.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.album.AlbumImageActivity;
import com.zalnetec.coupe.company.app.activity.album.AlbumListActivity;
import com.zalnetec.coupe.company.app.activity.homepage.activity.ActivityDetailActivity;
import com.zalnetec.coupe.company.app.activity.topic.AddThemeActivity;
import com.zalnetec.coupe.company.app.model.Activities;
import com.zalnetec.coupe.company.app.model.Banner;
import com.zalnetec.coupe.company.app.testing.StandInRule;
import com.zalnetec.coupe.company.app.utils.ConstantUtils;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Q1-Q4: the global search with its column and sort filters, the older keyword search, a banner's
 * page, and picking photos from the camera and the album through MediaBaseActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchBannerMediaJobsTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    @After
    public void tearDown() {
        // The camera test sets a token; clearing it keeps it from carrying over into later tests.
        ConstantUtils.token = "";
    }

    /**
     * Q1: from the home page, results by keyword, then by column and by subject; a result opens; the
     * tickets, guides and venues under their columns, by keyword and venue.
     */
    @Test
    public void theGlobalSearchFiltersByColumnAndSubjectAndOpensAResult() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The right image of the home title bar starts the global search, and the started intent
        // is replayed through open.
        main.findViewById(R.id.iv_rightImage).performClick();
        SearchActivity1 search = open(SearchActivity1.class, shadowOf(main).getNextStartedActivity());
        ViewGroup menu = (ViewGroup) search.findViewById(R.id.dropDownMenu);
        ViewGroup tabs = (ViewGroup) menu.getChildAt(0);
        // The dropdown is reached by child index: child 0 holds the filter tabs and child 2 the
        // content, whose third child holds the popup lists; the column list is the first popup.
        ViewGroup popups = (ViewGroup) ((ViewGroup) menu.getChildAt(2)).getChildAt(2);
        ListView columns = (ListView) popups.getChildAt(0);
        // The column list fills from a request, so the test waits for all eight columns before
        // picking any by position.
        StandInRule.waitFor(() -> columns.getAdapter() != null && columns.getAdapter().getCount() == 8);
        // The result list is the first child of the content view's first child.
        ListView results = (ListView) ((ViewGroup) ((ViewGroup) menu.getChildAt(2)).getChildAt(0)).getChildAt(0);

        ((EditText) search.findViewById(R.id.et_searchText)).setText("VR");
        search.findViewById(R.id.iv_rightImage2).performClick();
        // The results adapter turns into a HeaderViewListAdapter once a reply is bound, which is
        // the sign that the first search has finished.
        StandInRule.waitFor(() -> results.getAdapter() instanceof HeaderViewListAdapter);
        List<String> all = rowTexts(results);
        // The full count is kept so that going back to every column can be checked against it.
        int allRows = rows(results).getCount();
        assertTrue(all.contains("VR天文体验") && all.contains("VR影院上新"));
        for (int i = 0; i < rows(results).getCount(); i++) {
            // Each row's texts are joined and upper-cased, so a match in any of its texts and in
            // any case counts.
            assertTrue(String.join(" ", texts(rows(results).getView(i, null, results))).toUpperCase().contains("VR"));
        }

        // the column 资讯
        tabs.getChildAt(0).performClick();
        // Position 3 of the column list is 资讯; the first tab then shows that name, and a single
        // result remains.
        columns.performItemClick(columns.getAdapter().getView(3, null, columns), 3, 3);
        assertEquals("资讯", ((TextView) tabs.getChildAt(0)).getText().toString());
        StandInRule.waitFor(() -> rows(results).getCount() == 1);
        assertTrue(rowTexts(results).contains("VR影院上新"));

        // every column again, then the subject 天文
        tabs.getChildAt(0).performClick();
        // Position 0 brings back every column, so the count must return to allRows before a
        // subject is chosen.
        columns.performItemClick(columns.getAdapter().getView(0, null, columns), 0, 0);
        StandInRule.waitFor(() -> rows(results).getCount() == allRows);
        tabs.getChildAt(1).performClick();
        ListView sorts = (ListView) search.findViewById(R.id.listview1);
        ListView choices = (ListView) search.findViewById(R.id.listview2);
        // Sort entry 2 fills the second list with three choices, and the first of them is taken as
        // the subject.
        sorts.performItemClick(sorts.getAdapter().getView(2, null, sorts), 2, 2);
        assertEquals(3, choices.getAdapter().getCount());
        choices.performItemClick(choices.getAdapter().getView(0, null, choices), 0, 0);
        StandInRule.waitFor(() -> rows(results).getCount() == 1);
        View row = rows(results).getView(0, null, results);
        assertTrue(texts(row).contains("VR天文体验"));

        row.findViewById(R.id.ll_activityItem).performClick();
        // Clicking the row starts ActivityDetailActivity with the row's Activities item as a
        // serializable extra, so the id must be 102 for the item clicked.
        Intent opened = shadowOf(search).getNextStartedActivity();
        assertEquals(ActivityDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("102", ((Activities) opened.getSerializableExtra("activity")).getId());

        // 「夜」 newest (no subject) over every column, then under 抢票: the ticket
        ((EditText) search.findViewById(R.id.et_searchText)).setText("夜");
        tabs.getChildAt(1).performClick();
        // Sort entry 0 with no choice orders by newest; both items containing 夜 must appear before
        // column 1 narrows the list to one.
        sorts.performItemClick(sorts.getAdapter().getView(0, null, sorts), 0, 0);
        StandInRule.waitFor(() -> rowTexts(results).containsAll(List.of("海洋馆夜游票", "亲子科学夜")));
        tabs.getChildAt(0).performClick();
        columns.performItemClick(columns.getAdapter().getView(1, null, columns), 1, 1);
        StandInRule.waitFor(() -> rows(results).getCount() == 1);
        // Reading tv_ticketName shows that the remaining row is laid out as a ticket row.
        assertEquals("海洋馆夜游票", ((TextView) rows(results).getView(0, null, results).findViewById(R.id.tv_ticketName)).getText().toString());

        // 「讲座」 under 全部: the ticket with the activities and the information
        ((EditText) search.findViewById(R.id.et_searchText)).setText("讲座");
        tabs.getChildAt(0).performClick();
        columns.performItemClick(columns.getAdapter().getView(0, null, columns), 0, 0);
        // Column 0 mixes every kind of item, so the ticket, the activities and the information all
        // appear for one keyword.
        StandInRule.waitFor(() -> rowTexts(results).contains("标本馆讲座票"));
        assertTrue(rowTexts(results).containsAll(List.of("星空摄影讲座", "海洋生物讲座", "科普讲座预告")));

        // 「天文」 under 科导: the 天文 guides; at the venue 天文馆 only its own; under 场馆 the venue
        ((EditText) search.findViewById(R.id.et_searchText)).setText("天文");
        tabs.getChildAt(0).performClick();
        columns.performItemClick(columns.getAdapter().getView(4, null, columns), 4, 4);
        // Waits on the first row's view type becoming 3, which the rows under this column use,
        // because a count alone could still match the list from the previous search.
        StandInRule.waitFor(() -> rows(results).getItemViewType(0) == 3);
        // Eight results match, and the first text of each row must contain the keyword.
        assertEquals(8, rows(results).getCount());
        for (int i = 0; i < rows(results).getCount(); i++) {
            assertTrue(texts(rows(results).getView(i, null, results)).get(0).contains("天文"));
        }
        tabs.getChildAt(1).performClick();
        // Sort entry 1 followed by choice 1 picks one venue, leaving a single row whose texts
        // include that venue.
        sorts.performItemClick(sorts.getAdapter().getView(1, null, sorts), 1, 1);
        choices.performItemClick(choices.getAdapter().getView(1, null, choices), 1, 1);
        StandInRule.waitFor(() -> rows(results).getCount() == 1);
        assertTrue(rowTexts(results).containsAll(List.of("王老师", "服务场馆：天文馆")));
        tabs.getChildAt(0).performClick();
        columns.performItemClick(columns.getAdapter().getView(6, null, columns), 6, 6);
        StandInRule.waitFor(() -> rowTexts(results).contains("天文馆"));
        // The venue row must show exactly these four texts, in this order: name, address and two
        // counts.
        assertEquals(List.of("天文馆", "地点：北京东路3号", "科导：1", "志愿者：1"), rowTexts(results));
    }

    /** The search sends nothing without a keyword and says so when nothing matches. */
    @Test
    public void aSearchNeedsAKeywordAndReportsNoResults() {
        SearchActivity1 search = open(SearchActivity1.class, new Intent());
        search.findViewById(R.id.iv_rightImage2).performClick();
        // An empty keyword is turned away with a toast before any request is sent.
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());

        ((EditText) search.findViewById(R.id.et_searchText)).setText("zzz");
        search.findViewById(R.id.iv_rightImage2).performClick();
        String none = search.getString(R.string.no_search_result);
        // A keyword that matches nothing brings up the no_search_result string as a toast once the
        // reply arrives.
        StandInRule.waitFor(() -> none.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Q2: the older search finds by keyword over every kind of item. */
    @Test
    public void theOlderSearchFindsByKeyword() {
        SearchActivity search = open(SearchActivity.class, new Intent());
        ((EditText) search.findViewById(R.id.et_searchText)).setText("讲座");
        // The older screen starts its search from ll_rightLayout, not from an image button.
        search.findViewById(R.id.ll_rightLayout).performClick();
        ListView results = (ListView) search.findViewById(R.id.lv_searchList);
        // Several kinds of item match 讲座, so the wait is for at least two rows.
        StandInRule.waitFor(() -> results.getAdapter() != null && rows(results).getCount() >= 2);
        List<String> found = rowTexts(results);
        assertTrue(found.containsAll(List.of("标本馆讲座票", "星空摄影讲座", "科普讲座预告")));
        for (int i = 0; i < rows(results).getCount(); i++) {
            assertTrue(String.join(" ", texts(rows(results).getView(i, null, results))).contains("讲座"));
        }
    }

    /**
     * Q2: once a row of every kind was reused, a row reused for another item shows that item; with
     * no ticket counting down (both started) the countdown ends.
     */
    @Test
    public void olderSearchRowsReusedForAnotherItemShowItAndTheCountdownEnds() throws Exception {
        // two of each kind found, one after the other
        for (String kind : new String[] {
                "grabTickets", "activities", "informations", "appointGuides", "topics", "appointVenues", "appointStories"}) {
            // The first two items of each of the seven lists get the same detail, so searching for
            // it finds fourteen rows, two of each kind.
            standIn.store().list(kind).getJSONObject(0).put("detail", "复用");
            standIn.store().list(kind).getJSONObject(1).put("detail", "复用");
        }
        SearchActivity search = open(SearchActivity.class, new Intent());
        ((EditText) search.findViewById(R.id.et_searchText)).setText("复用");
        search.findViewById(R.id.ll_rightLayout).performClick();
        ListView results = (ListView) search.findViewById(R.id.lv_searchList);
        StandInRule.waitFor(() -> results.getAdapter() != null && rows(results).getCount() == 14);
        ListAdapter rows = rows(results);
        List<View> views = new ArrayList<>();
        List<List<String>> shown = new ArrayList<>();
        // Each row is first built with no view to reuse, and its texts are recorded.
        for (int i = 0; i < 14; i++) {
            views.add(rows.getView(i, null, results));
            shown.add(texts(views.get(i)));
        }
        // every row reused in place, then each second one of a kind shown in the view of the first
        for (int i = 0; i < 14; i++) {
            // Passing each row its own view binds it once in place, so every kind's view has
            // already been through reuse.
            rows.getView(i, views.get(i), results);
        }
        for (int i = 1; i < 14; i += 2) {
            // Row i is then bound into the view of row i - 1, the other row of its kind, and must
            // show exactly what it showed when built fresh, so no field of the earlier item may
            // stay behind.
            assertEquals(shown.get(i), texts(rows.getView(i, views.get(i - 1), results)));
        }
        assertTrue(countdownEnds(rows));
    }

    /** Q1, Q2: a search's results stop refreshing once its screen is closed. */
    @Test
    public void aSearchStopsRefreshingItsResultsWhenClosed() {
        ActivityController<SearchActivity> older = Robolectric.buildActivity(SearchActivity.class).setup();
        ((EditText) older.get().findViewById(R.id.et_searchText)).setText("讲座");
        older.get().findViewById(R.id.ll_rightLayout).performClick();
        // Message 1 on the handler refreshes the results; waiting for it proves the refresh is
        // running before the screen is closed.
        StandInRule.waitFor(() -> older.get().handler.hasMessages(1));
        older.pause().stop().destroy();
        // After destroy, no message 1 may remain queued.
        assertFalse(older.get().handler.hasMessages(1));

        ActivityController<SearchActivity1> search = Robolectric.buildActivity(SearchActivity1.class).setup();
        ((EditText) search.get().findViewById(R.id.et_searchText)).setText("VR");
        search.get().findViewById(R.id.iv_rightImage2).performClick();
        StandInRule.waitFor(() -> search.get().handler.hasMessages(1));
        search.pause().stop().destroy();
        assertFalse(search.get().handler.hasMessages(1));
    }

    /** Q3: a banner (bound by Gson, as the app's replies are) shows the page of its link and shares it. */
    @Test
    public void aBannerShowsItsPage() {
        // The first banner of the stored home page is the expected data for both the loaded page
        // and the share.
        JSONObject first = standIn.store().object("homepage").getJSONArray("banner_list").getJSONObject(0);
        BannerDetailActivity banner = open(BannerDetailActivity.class,
                new Intent().putExtra("banner", new Gson().fromJson(first.toJSONString(), Banner.class)));
        // The WebView's shadow records the last URL the screen told it to load.
        String url = shadowOf((WebView) banner.findViewById(R.id.mWebView)).getLastLoadedUrl();
        assertEquals(first.getString("url"), url);

        banner.findViewById(R.id.iv_rightImage2).performClick();
        // Sharing goes through a chooser whose EXTRA_INTENT holds the ACTION_SEND intent.
        Intent chooser = shadowOf(banner).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(first.getString("title"), send.getStringExtra(Intent.EXTRA_SUBJECT));
        // the screen shares its link after a blank text (" ")
        assertEquals("  " + url, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Q4: a screen built on MediaBaseActivity gets a camera photo, then two album photos. */
    @Test
    public void aScreenGetsACameraPhotoAndAlbumPhotos() throws Exception {
        ConstantUtils.token = "token-demo";
        // Registers Pictures under the MediaStore authority, so image queries return its two rows.
        Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
        AddThemeActivity screen = open(AddThemeActivity.class, new Intent());
        ViewGroup images = (ViewGroup) screen.findViewById(R.id.ll_imagesList);

        // the camera writes its photo where it is told
        screen.findViewById(R.id.iv_photograph).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test writes three bytes to the output path itself and then reports RESULT_OK with no
        // data, as a camera that wrote to EXTRA_OUTPUT would.
        Files.write(new File(output.getPath()).toPath(), new byte[] {1, 2, 3});
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // The camera photo adds one child to ll_imagesList.
        assertEquals(1, images.getChildCount());

        // the album list, an album, two photos picked and sent back
        screen.findViewById(R.id.iv_album).performClick();
        Intent toList = shadowOf(screen).getNextStartedActivityForResult().intent;
        AlbumListActivity albums = open(AlbumListActivity.class, toList);
        ListView lvAlbum = (ListView) albums.findViewById(R.id.lv_album);
        // Both pictures share bucket-1, so the album list shows a single album.
        StandInRule.waitFor(() -> lvAlbum.getAdapter().getCount() == 1);
        // An item click at position 0, with no view, opens that album.
        lvAlbum.performItemClick(null, 0, 0);
        Intent toAlbum = shadowOf(albums).getNextStartedActivity();
        AlbumImageActivity album = open(AlbumImageActivity.class, new Intent(toAlbum));
        GridView grid = (GridView) album.findViewById(R.id.gv_image);
        StandInRule.waitFor(() -> grid.getAdapter().getCount() == 2);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.tb_select).performClick();
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.tb_select).performClick();
        // The send button counts the picks against the limit, two of three here.
        assertEquals("完成(2/3)", ((TextView) album.findViewById(R.id.bt_send)).getText().toString());
        album.findViewById(R.id.bt_send).performClick();
        assertTrue(album.isFinishing());

        // Results are handed up by hand: the album's result goes to the album list, which then
        // finishes, and the list's result goes to the screen.
        shadowOf(albums).receiveResult(toAlbum, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        assertTrue(albums.isFinishing());
        shadowOf(screen).receiveResult(toList, shadowOf(albums).getResultCode(), shadowOf(albums).getResultIntent());
        // The screen now holds three images: the camera photo and the two picked ones.
        assertEquals(3, images.getChildCount());
        // The album list's result carries the picked paths under albumlist, in this order.
        assertEquals(List.of("/sdcard/DCIM/b.jpg", "/sdcard/DCIM/a.jpg"),
                shadowOf(albums).getResultIntent().getStringArrayListExtra("albumlist"));
    }

    /** Q4: an album opened with no earlier selection still takes a picked photo. */
    @Test
    public void anAlbumOpenedWithoutASelectionTakesAPhoto() {
        Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
        // Opened with a bucket id, imagenum 0 and a limit of 3, but with no earlier selection in
        // the intent.
        AlbumImageActivity album = open(AlbumImageActivity.class, new Intent()
                .putExtra("bucketId", "bucket-1").putExtra("imagenum", 0).putExtra("maximagenum", 3));
        GridView grid = (GridView) album.findViewById(R.id.gv_image);
        StandInRule.waitFor(() -> grid.getAdapter().getCount() == 2);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.tb_select).performClick();
        assertEquals("完成(1/3)", ((TextView) album.findViewById(R.id.bt_send)).getText().toString());
    }

    /**
     * Collects every text of every row, building each row fresh from the adapter that rows
     * returns.
     */
    private static List<String> rowTexts(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows(list).getCount(); i++) {
            out.addAll(texts(rows(list).getView(i, null, list)));
        }
        return out;
    }

    /** The device's pictures: two in one album. */
    public static class Pictures extends ContentProvider {
        /**
         * Each entry is a bucket id, a bucket display name and a path; both images share one
         * bucket.
         */
        private static final String[][] IMAGES = {
                {"bucket-1", "Camera", "/sdcard/DCIM/a.jpg"},
                {"bucket-1", "Camera", "/sdcard/DCIM/b.jpg"}};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The columns follow the projection asked for: bucket id and bucket name are matched
            // by name, and any other requested column gets the file path.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] image : IMAGES) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    if (MediaStore.Images.Media.BUCKET_ID.equals(projection[i])) {
                        row[i] = image[0];
                    } else if (MediaStore.Images.Media.BUCKET_DISPLAY_NAME.equals(projection[i])) {
                        row[i] = image[1];
                    } else {
                        row[i] = image[2];
                    }
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // There is nothing to set up; returning true reports the provider as loaded.
            return true;
        }

        /**
         * Type lookups and writes do nothing here: getType and insert return null, and delete and
         * update report zero rows.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
