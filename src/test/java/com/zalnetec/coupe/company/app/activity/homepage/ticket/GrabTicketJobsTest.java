package com.zalnetec.coupe.company.app.activity.homepage.ticket;

import static com.zalnetec.coupe.company.app.activity.homepage.ticket.TicketScreens.grab;
import static com.zalnetec.coupe.company.app.testing.Screens.countdownEnds;
import static com.zalnetec.coupe.company.app.testing.Screens.page;
import static com.zalnetec.coupe.company.app.activity.homepage.ticket.TicketScreens.loadMore;
import static com.zalnetec.coupe.company.app.activity.homepage.ticket.TicketScreens.next;
import static com.zalnetec.coupe.company.app.testing.Screens.open;
import static com.zalnetec.coupe.company.app.activity.homepage.ticket.TicketScreens.row;
import static com.zalnetec.coupe.company.app.testing.Screens.rows;
import static com.zalnetec.coupe.company.app.activity.homepage.ticket.TicketScreens.signIn;
import static com.zalnetec.coupe.company.app.activity.homepage.ticket.TicketScreens.text;
import static com.zalnetec.coupe.company.app.activity.homepage.ticket.TicketScreens.ticketList;
import static com.zalnetec.coupe.company.app.activity.homepage.ticket.TicketScreens.ticketPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.MainActivity;
import com.zalnetec.coupe.company.app.activity.mine.LoginActivity;
import com.zalnetec.coupe.company.app.model.GrabTicket;
import com.zalnetec.coupe.company.app.testing.StandInRule;
import com.zalnetec.coupe.company.app.utils.ConstantUtils;
import com.zalnetec.coupe.company.app.view.PullUpDownListView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Executors;

/**
 * Issue 7, T1-T4: the tickets to grab with their countdowns, a ticket's page and its share, an
 * instant grab and a grab by answering, against the stand-in's tickets and stock.
 */
@RunWith(RobolectricTestRunner.class)
public class GrabTicketJobsTest {

    /**
     * Base of the web pages the ticket screens load; the loaded URLs asserted below must start
     * with it exactly.
     */
    private static final String PAGES = "http://api-host.example/page/";

    @Rule
    public StandInRule standIn = new StandInRule();

    @After
    public void signOut() {
        // The token is static and outlives a test, so a signIn() here would otherwise reach the
        // next test, which may expect no session.
        ConstantUtils.token = "";
    }

    /** T1: the home tile opens the list; each row shows its price, kind and start; it pages to the end. */
    @Test
    public void homeTileListsTicketsWithTheirStartAndPagesToTheEnd() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rl_ticket).performClick();
        GrabTicketActivity screen = open(GrabTicketActivity.class, next(main));
        PullUpDownListView list = screen.findViewById(R.id.lv_grabTicketList);
        // The list loads off the main thread, so wait for the first page of ten rows.
        StandInRule.waitFor(() -> rows(list).getCount() == 10);

        View started = row(list, 0);
        assertEquals("天象厅观影票", text(started, R.id.tv_ticketName));
        assertEquals("免费福利", text(started, R.id.tv_currentPrice));
        assertEquals("即时抢票", text(started, R.id.tv_ticketType));
        assertEquals("抢票已开始", text(started, R.id.tv_date));
        assertEquals(View.GONE, started.findViewById(R.id.iv_finishImage).getVisibility());
        View quiz = row(list, 2);
        assertEquals("￥20", text(quiz, R.id.tv_currentPrice));
        assertEquals("答题抢票", text(quiz, R.id.tv_ticketType));
        assertEquals(View.VISIBLE, row(list, 3).findViewById(R.id.iv_finishImage).getVisibility());
        // in half an hour: a running countdown; in three days: the date
        View soon = row(list, 4);
        assertEquals(View.VISIBLE, soon.findViewById(R.id.ll_countDown).getVisibility());
        // Half an hour out, any time passed before the row is drawn leaves 00 hours and 29 minutes
        // on the clock.
        assertEquals("00", text(soon, R.id.tv_hour));
        assertEquals("29", text(soon, R.id.tv_minute));
        // More than a day out, the row shows the start itself: the stored millis formatted as
        // "yyyy-MM-dd HH:mm" in the default time zone.
        String later = standIn.store().find("grabTickets", "id", "206").getString("countdown");
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(later))),
                text(row(list, 5), R.id.tv_date));

        // The second page brings two rows, twelve in all, and the hidden footer hint shows no page
        // is left.
        loadMore(list);
        StandInRule.waitFor(() -> rows(list).getCount() == 12);
        assertEquals("标本馆讲座票", text(row(list, 11), R.id.tv_ticketName));
        assertEquals(View.GONE, screen.findViewById(R.id.tv_pullFooterHint).getVisibility());
    }

    /** T1's rule: the list opened again (its first page cached) still pages to its end. */
    @Test
    public void listOpenedAgainStillPages() {
        PullUpDownListView first = ticketList().findViewById(R.id.lv_grabTicketList);
        loadMore(first);
        StandInRule.waitFor(() -> rows(first).getCount() == 12);

        // This opening starts from the cached first page; loading more must still reach exactly
        // twelve, not repeat or skip the second page.
        PullUpDownListView again = ticketList().findViewById(R.id.lv_grabTicketList);
        loadMore(again);
        StandInRule.waitFor(() -> rows(again).getCount() == 12);
    }

    /** T1's rule: the list's update each second stops when the list is closed. */
    @Test
    public void listStopsUpdatingWhenClosed() {
        ActivityController<GrabTicketActivity> screen = Robolectric.buildActivity(GrabTicketActivity.class).setup();
        ListView list = screen.get().findViewById(R.id.lv_grabTicketList);
        StandInRule.waitFor(() -> rows(list).getCount() == 10);
        screen.pause().stop().destroy();
        // Message 1 is the update each second; any still pending after destroy would tick on a
        // closed screen.
        assertFalse(screen.get().handler.hasMessages(1));
    }

    /** T1's countdown: a ticket about to start counts down to its start, then shows it started. */
    @Test
    public void countdownRunsToTheStart() {
        // The first opening leaves a cached first page behind.
        ticketList();
        // seen again a moment before the ticket starts (the list comes in fresh after the cached one)
        String start = String.valueOf(System.currentTimeMillis() + 4000);
        standIn.store().find("grabTickets", "id", "205").put("countdown", start);
        PullUpDownListView list = ticketList().findViewById(R.id.lv_grabTicketList);
        // Until the fresh list replaces the cached one, row 4 holds the old countdown.
        StandInRule.waitFor(() -> start.equals(((GrabTicket) rows(list).getItem(4)).getCountdown()));
        View soon = row(list, 4);
        assertEquals(View.VISIBLE, soon.findViewById(R.id.ll_countDown).getVisibility());
        assertEquals("00", text(soon, R.id.tv_minute));

        // The wait below reads this same object, so it relies on the countdown updating the
        // adapter's items in place.
        GrabTicket ticket = (GrabTicket) rows(list).getItem(4);
        // On reaching the start, the item's lag and countdown both become zero.
        StandInRule.waitFor(() -> ticket.getTimeLag() == 0 && "0".equals(ticket.getCountdown()));
        assertEquals("抢票已开始", text(row(list, 4), R.id.tv_date));
    }

    /** T1's countdown ends when no ticket counts down: each has started or is more than a day away. */
    @Test
    public void countdownEndsWhenNoTicketCountsDown() throws Exception {
        // One second in the past, 205 has started; with the others started or over a day away,
        // nothing is left to count down.
        standIn.store().find("grabTickets", "id", "205").put("countdown", String.valueOf(System.currentTimeMillis() - 1000));
        ListView list = ticketList().findViewById(R.id.lv_grabTicketList);
        assertTrue(countdownEnds(rows(list)));
    }

    /** T2: a row opens the ticket's page, and its share hands on the ticket's title, text and link. */
    @Test
    public void rowOpensTheTicketsPageWhichShares() throws Exception {
        GrabTicketDetailActivity page = ticketPage("201");
        WebView web = page.findViewById(R.id.mWebView);
        assertEquals(PAGES + "ticket.html?id=201", shadowOf(web).getLastLoadedUrl());
        // Under Robolectric the WebView only records the URL, so the page's content is fetched
        // directly.
        assertTrue(page(PAGES + "ticket.html?id=201").contains("天象厅观影票"));
        assertEquals("立即抢票", ((Button) page.findViewById(R.id.btn_toGrab)).getText().toString());

        page.findViewById(R.id.iv_rightImage2).performClick();
        // The share starts a chooser; the intent it wraps under EXTRA_INTENT carries the ticket's
        // subject and text.
        Intent send = next(page).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("天象厅观影票", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The shared text is the ticket's text, a space, then the page's link.
        assertEquals("每人限抢一张 " + PAGES + "ticket.html?id=201", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** T3: an instant grab takes one from the stock and opens the result with the user's new ticket. */
    @Test
    public void instantGrabOpensTheResult() {
        // Grabbing needs a session; without one the button goes to log-in instead.
        signIn();
        Intent result = grab("202");
        assertEquals(GrabSuccessActivity.class.getName(), result.getComponent().getClassName());
        // The new ticket is expected first in the store's list.
        JSONObject mine = (JSONObject) standIn.store().list("myTickets").get(0);
        assertEquals("202", mine.getString("ticketId"));
        assertEquals("1", mine.getString("userId"));
        assertEquals(2, standIn.store().find("grabTickets", "id", "202").getIntValue("stock"));

        GrabSuccessActivity success = open(GrabSuccessActivity.class, result);
        assertEquals("科普图书礼包", text(success.getWindow().getDecorView(), R.id.tv_ticketName));
        assertEquals(View.VISIBLE, success.findViewById(R.id.ll_ticketNeedInfo).getVisibility());
        // The result screen gets the id of the user's new ticket record, not the ticket's id 202.
        assertEquals(mine.getString("id"), result.getStringExtra("id"));
    }

    /** T3's rule: a sold-out ticket fails with the server's reason, on the failure screen. */
    @Test
    public void soldOutGrabFails() {
        signIn();
        GrabTicketDetailActivity page = ticketPage("204");
        page.findViewById(R.id.btn_toGrab).performClick();
        // The grab's reply comes back asynchronously, so wait for the next screen.
        Intent failed = TicketScreens.waitForNext(page);
        assertEquals("票已抢完", ShadowToast.getTextOfLatestToast());
        // On failure the ticket's page closes itself behind the failure screen.
        assertTrue(page.isFinishing());
        assertEquals(0, standIn.store().list("myTickets").stream()
                .filter(t -> "204".equals(((JSONObject) t).getString("ticketId"))).count());

        GrabFailActivity fail = open(GrabFailActivity.class, failed);
        fail.findViewById(R.id.btn_backToHomepage).performClick();
        assertEquals(MainActivity.class.getName(), next(fail).getComponent().getClassName());
        // Back to the list only finishes the failure screen; it starts nothing.
        fail.findViewById(R.id.btn_backToGrabList).performClick();
        assertTrue(fail.isFinishing());
    }

    /** T3's rule: a second grab of the same ticket fails, and the stock lost only one. */
    @Test
    public void secondGrabFails() {
        signIn();
        assertEquals(GrabSuccessActivity.class.getName(), grab("201").getComponent().getClassName());
        assertEquals(GrabFailActivity.class.getName(), grab("201").getComponent().getClassName());
        assertEquals("您已抢到过该票", ShadowToast.getTextOfLatestToast());
        // 201 starts with a stock of 5 (see the log-in test below); one success leaves 4, so the
        // refused second grab took none.
        assertEquals(4, standIn.store().find("grabTickets", "id", "201").getIntValue("stock"));
    }

    /** T3's rule: without a session the page's button sends the user to log in. */
    @Test
    public void grabWithoutSessionAsksToLogIn() {
        GrabTicketDetailActivity page = ticketPage("201");
        page.findViewById(R.id.btn_toGrab).performClick();
        assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), next(page).getComponent().getClassName());
        assertEquals(5, standIn.store().find("grabTickets", "id", "201").getIntValue("stock"));
    }

    /**
     * T4: a quiz ticket's page leads to its answer page; the page's script (run by the app's button)
     * posts the answers and hands the reply to the app's "control" object, which opens the result.
     */
    @Test
    public void rightAnswersGrabTheTicket() throws Exception {
        signIn();
        AnswerToGrabActivity answers = answerPage();
        answers.findViewById(R.id.btn_toGrab).performClick();
        WebView web = answers.findViewById(R.id.mWebView);
        // The button runs the page's script by loading this javascript: URL; Robolectric does not
        // run it, so pageReports does its work.
        assertEquals("javascript:funFromjs()", shadowOf(web).getLastLoadedUrl());
        // "1,1" are the right answers; the wrong-answer test sends "0,1".
        pageReports(web, "1,1");

        Intent result = next(answers);
        assertEquals(GrabSuccessActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(1, result.getIntExtra("type", -1));
        assertEquals("机器人展体验票", result.getStringExtra("title"));
        assertTrue(answers.isFinishing());
        // Quiz ticket 203 starts with a stock of 2: a right answer leaves 1, a wrong one leaves it
        // at 2.
        assertEquals(1, standIn.store().find("grabTickets", "id", "203").getIntValue("stock"));
    }

    /** T4's rule: a wrong answer gets no ticket: the page's reason, then the failure screen. */
    @Test
    public void wrongAnswerGetsNoTicket() throws Exception {
        signIn();
        AnswerToGrabActivity answers = answerPage();
        pageReports(answers.findViewById(R.id.mWebView), "0,1");

        assertEquals(GrabFailActivity.class.getName(), next(answers).getComponent().getClassName());
        assertEquals("回答错误，未能抢到票", ShadowToast.getTextOfLatestToast());
        assertEquals(2, standIn.store().find("grabTickets", "id", "203").getIntValue("stock"));
    }

    /** The quiz ticket's page, its button, and the answer page it leads to, loaded. */
    private static AnswerToGrabActivity answerPage() throws Exception {
        GrabTicketDetailActivity page = ticketPage("203");
        assertEquals("答题抢票", ((Button) page.findViewById(R.id.btn_toGrab)).getText().toString());
        page.findViewById(R.id.btn_toGrab).performClick();
        assertTrue(page.isFinishing());
        AnswerToGrabActivity answers = open(AnswerToGrabActivity.class, next(page));
        WebView web = answers.findViewById(R.id.mWebView);
        // The answer page's URL carries the ticket's id and the session's token.
        String url = PAGES + "ticket-answer.html?id=203&token=token-demo";
        StandInRule.waitFor(() -> url.equals(shadowOf(web).getLastLoadedUrl()));
        // the page loads, as the WebView reports it to its client
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        String html = page(url);
        assertTrue(html.contains("太阳系中最大的行星是？"));
        // The page must call returnResult on the object the app registers as "control".
        assertTrue(html.contains("control.returnResult"));
        return answers;
    }

    /** What the answer page's funFromjs() does with the picked answers. */
    private static void pageReports(WebView web, String picked) throws Exception {
        // The form-encoded POST the page's script sends: ticket id, token and the picked answers.
        HttpURLConnection post = (HttpURLConnection) new URL("http://api-host.example/mobile-Ticket-answerQuestions").openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = post.getOutputStream()) {
            out.write(("id=203&token=token-demo&answers=" + picked).getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, post.getResponseCode());
        String reply;
        try (InputStream in = post.getInputStream()) {
            reply = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // as the WebView calls it, on a thread of its own
        AnswerToGrabActivity.JsInteration control = (AnswerToGrabActivity.JsInteration) shadowOf(web).getJavascriptInterface("control");
        // The WebView calls a JavaScript interface on a background thread, not the main one; get()
        // waits for the call to end.
        Executors.newSingleThreadExecutor().submit(() -> control.returnResult(reply)).get();
        // Run whatever returnResult posted to the main thread (the toast, the next screen) before
        // the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
