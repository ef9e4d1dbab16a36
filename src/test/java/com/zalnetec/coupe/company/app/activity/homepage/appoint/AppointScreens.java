package com.zalnetec.coupe.company.app.activity.homepage.appoint;

import static com.zalnetec.coupe.company.app.testing.Screens.rows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.testing.StandInRule;
import com.zalnetec.coupe.company.app.utils.ConstantUtils;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** What the appoint job tests share: a session, the next screen, reading rows and the pages the web views load. */
final class AppointScreens {

    private AppointScreens() {
    }

    /** A seeded user signed in, kept as the app keeps a session (demo is 1 / token-demo, the guide 2 / token-guide). */
    static void signIn(String id, String token) {
        ConstantUtils.token = token;
        RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
                .putString("ID", id).putString("TOKEN", token).commit();
    }

    /** An intent for a screen the app starts with no extras. */
    static Intent plain(Class<? extends Activity> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /** The next screen the activity started. */
    static Intent next(Activity from) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(from).getNextStartedActivity();
    }

    static View row(ListView list, int position) {
        return rows(list).getView(position, null, list);
    }

    /** Waits until the list shows count rows (its adapter has them and the list was told so). */
    static void waitForRows(ListView list, int count) {
        StandInRule.waitFor(() -> rows(list).getCount() == count && list.getCount() == list.getAdapter().getCount());
    }

    /** A tap on row position of a pull list (its own header is position 0). */
    static void tapRow(ListView list, int position) {
        int at = ((HeaderViewListAdapter) list.getAdapter()).getHeadersCount() + position;
        list.performItemClick(row(list, position), at, at);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text the screen shows in its view id. */
    static String shown(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The first text of each row. */
    static List<String> column(ListView list, int id) {
        List<String> column = new ArrayList<>();
        for (int i = 0; i < rows(list).getCount(); i++) {
            column.add(text(row(list, i), id));
        }
        return column;
    }

    private static View footer(ListView list) {
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        return adapter.getView(adapter.getCount() - 1, null, list).findViewById(R.id.tv_pullFooterHint);
    }

    /** A tap on the pull list's "load more" footer. */
    static void loadMore(ListView list) {
        footer(list).performClick();
    }

    /** Whether the pull list still offers to load more. */
    static boolean offersMore(ListView list) {
        return footer(list).getVisibility() == View.VISIBLE;
    }

    /** The address the screen's web view (R.id.mWebView) loaded last. */
    static String loadedUrl(Activity screen) {
        return shadowOf((WebView) screen.findViewById(R.id.mWebView)).getLastLoadedUrl();
    }

    /** What the page's script hands to the app's window.control.returnResult(...), in the page's order. */
    static List<String> scriptResults(String page) {
        List<String> results = new ArrayList<>();
        Matcher m = Pattern.compile("control\\.returnResult\\('(.*?)'\\)").matcher(page);
        while (m.find()) {
            results.add(m.group(1).replace("\\u0027", "'").replace("\\u003c", "<"));
        }
        return results;
    }
}
