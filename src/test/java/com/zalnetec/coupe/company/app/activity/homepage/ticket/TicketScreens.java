package com.zalnetec.coupe.company.app.activity.homepage.ticket;

import static com.zalnetec.coupe.company.app.testing.Screens.open;
import static com.zalnetec.coupe.company.app.testing.Screens.rows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.model.GrabTicket;
import com.zalnetec.coupe.company.app.testing.StandInRule;
import com.zalnetec.coupe.company.app.utils.ConstantUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** What the ticket job tests share: the seeded user's session, opening screens, reading rows. */
final class TicketScreens {

    private TicketScreens() {
    }

    /** The seeded user (demo, id 1) signed in, kept as the app keeps a session. */
    static void signIn() {
        // Both places are set: the static token and the saved preferences the screens read.
        ConstantUtils.token = "token-demo";
        // commit() writes synchronously, so the values are in place before the next screen reads
        // them.
        RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
                .putString("ID", "1").putString("TOKEN", "token-demo").commit();
    }

    /** The next screen the activity started. */
    static Intent next(Activity from) {
        // Robolectric consumes the intent it returns, so a second call gets the screen started
        // after it, or null.
        return shadowOf(from).getNextStartedActivity();
    }

    /** Waits for the activity to start another screen, and returns its intent. */
    static Intent waitForNext(Activity from) {
        // The lambda cannot assign a local, so the array keeps the intent it consumed.
        Intent[] next = new Intent[1];
        StandInRule.waitFor(() -> (next[0] = next(from)) != null);
        return next[0];
    }

    static View row(ListView list, int position) {
        // A null convert view makes the adapter build a new row from its current data.
        return rows(list).getView(position, null, list);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Taps a button of the dialog shown last (the app's CustomDialog). */
    static void tapDialogButton(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        // Run what the click posted to the main thread before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The footer's "load more" of a pull list. */
    static void loadMore(ListView list) {
        // A pull list wraps its rows with header and footer views; the footer is the last view.
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        adapter.getView(adapter.getCount() - 1, null, list).findViewById(R.id.tv_pullFooterHint).performClick();
    }

    /** The list of tickets to grab as the home tile opens it, once its first page is in. */
    static GrabTicketActivity ticketList() {
        GrabTicketActivity screen = open(GrabTicketActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GrabTicketActivity.class));
        ListView list = screen.findViewById(R.id.lv_grabTicketList);
        // The first page holds ten rows.
        StandInRule.waitFor(() -> rows(list).getCount() == 10);
        return screen;
    }

    /** A ticket's page, opened from its row (the first page's) of the list of tickets to grab. */
    static GrabTicketDetailActivity ticketPage(String id) {
        GrabTicketActivity screen = ticketList();
        ListView list = screen.findViewById(R.id.lv_grabTicketList);
        // Only the first page is searched; an id beyond it ends in the AssertionError below.
        for (int i = 0; i < rows(list).getCount(); i++) {
            if (id.equals(((GrabTicket) rows(list).getItem(i)).getId())) {
                // List positions count one leading header, so row i is position i + 1.
                list.performItemClick(null, i + 1, i + 1);
                return open(GrabTicketDetailActivity.class, next(screen));
            }
        }
        throw new AssertionError("no row for ticket " + id);
    }

    /** Grabs a ticket from its page with the page's button; the intent of the screen that follows. */
    static Intent grab(String id) {
        GrabTicketDetailActivity page = ticketPage(id);
        page.findViewById(R.id.btn_toGrab).performClick();
        // The grab's reply comes back asynchronously, so wait for the screen it starts.
        return waitForNext(page);
    }
}
