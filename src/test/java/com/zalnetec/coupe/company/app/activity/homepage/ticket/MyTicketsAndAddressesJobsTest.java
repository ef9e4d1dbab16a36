package com.zalnetec.coupe.company.app.activity.homepage.ticket;

import static com.zalnetec.coupe.company.app.testing.Screens.page;
import static com.zalnetec.coupe.company.app.activity.homepage.ticket.TicketScreens.next;
import static com.zalnetec.coupe.company.app.testing.Screens.open;
import static com.zalnetec.coupe.company.app.activity.homepage.ticket.TicketScreens.row;
import static com.zalnetec.coupe.company.app.testing.Screens.rows;
import static com.zalnetec.coupe.company.app.activity.homepage.ticket.TicketScreens.signIn;
import static com.zalnetec.coupe.company.app.activity.homepage.ticket.TicketScreens.tapDialogButton;
import static com.zalnetec.coupe.company.app.activity.homepage.ticket.TicketScreens.text;
import static com.zalnetec.coupe.company.app.testing.Screens.texts;
import static com.zalnetec.coupe.company.app.activity.homepage.ticket.TicketScreens.ticketList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.mine.MyInfoActivity;
import com.zalnetec.coupe.company.app.testing.StandInRule;
import com.zalnetec.coupe.company.app.utils.ConstantUtils;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Issue 7, T7-T9: the user's addresses (list, add, edit, delete), the user's tickets and a ticket's
 * page, and returning a ticket, against the stand-in's store.
 */
@RunWith(RobolectricTestRunner.class)
public class MyTicketsAndAddressesJobsTest {

    /**
     * The base of the web pages the ticket screens load; a ticket's page is this plus
     * "my-ticket.html?id=" and the ticket's id.
     */
    private static final String PAGES = "http://api-host.example/page/";

    @Rule
    public StandInRule standIn = new StandInRule();

    @After
    public void signOut() {
        // The token is a static field, so without this reset the next test in the same JVM would
        // start signed in.
        ConstantUtils.token = "";
    }

    /** T7: my addresses from my profile: listed, one added, one edited, one deleted. */
    @Test
    public void addressesAreListedAddedEditedAndDeleted() {
        signIn();
        MyAddressActivity screen = myAddresses();
        ListView list = screen.findViewById(R.id.lv_myAddress);
        // Only the first three texts of a row are compared (addressee, phone, address), so any
        // texts after them in the row are left unchecked.
        assertEquals(List.of("张三", "13800000000", "北京市海淀区中关村大街1号"), texts(row(list, 0)).subList(0, 3));
        // Opened from the profile, the row's choose mark stays hidden.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.tv_choose).getVisibility());

        AddAddressActivity add = addAddress(screen);
        fill(add, "王五", "13700000000", "广州市天河区体育西路1号");
        add.findViewById(R.id.btn_rightBtn).performClick();
        // Two seeded addresses plus the one just added give three rows once the list has reloaded.
        StandInRule.waitFor(() -> rows(list).getCount() == 3);
        assertEquals("添加成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());
        // The new address is appended, so it lands at position 2, after both seeded ones.
        assertEquals("王五", text(row(list, 2), R.id.tv_addressee));

        // a long press is taken as handled: no tap (which would pick the address) follows it
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0));
        // The positive button of the long-press dialog leads to editing; the next started screen
        // is the add screen, filled with row 0's values.
        tapDialogButton(R.id.btn_positive);
        AddAddressActivity edit = open(AddAddressActivity.class, next(screen));
        assertEquals("北京市海淀区中关村大街1号", ((EditText) edit.findViewById(R.id.et_address)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_address)).setText("北京市朝阳区建国路2号");
        edit.findViewById(R.id.btn_rightBtn).performClick();
        StandInRule.waitFor(() -> "北京市朝阳区建国路2号".equals(text(row(list, 0), R.id.tv_address)));
        // Row 0 is the address with id 801, so the edit must also reach the store, not only the
        // row.
        assertEquals("北京市朝阳区建国路2号", standIn.store().find("ticketAddresses", "id", "801").getString("address"));

        // Position 1 is the second seeded address, id 802; after it is deleted, 王五 moves up from
        // row 2 to row 1.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        // In this dialog the negative button deletes, and the list drops back to two rows.
        tapDialogButton(R.id.btn_negative);
        StandInRule.waitFor(() -> rows(list).getCount() == 2);
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("王五", text(row(list, 1), R.id.tv_addressee));
        assertNull(standIn.store().find("ticketAddresses", "id", "802"));
    }

    /** T7's rule: an address with an empty field is refused with the code's message and not saved. */
    @Test
    public void addressWithAnEmptyFieldIsRefused() {
        signIn();
        AddAddressActivity add = addAddress(myAddresses());
        fill(add, "王五", "13700000000", "");
        add.findViewById(R.id.btn_rightBtn).performClick();
        // The expected message is read from the fill_info string resource, so the check follows
        // the app's own text.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.fill_info), ShadowToast.getTextOfLatestToast());
        // The refused add screen stays open, and the store still holds only the two seeded
        // addresses.
        assertFalse(add.isFinishing());
        assertEquals(2, standIn.store().list("ticketAddresses").size());
    }

    /** T8: my tickets, from the list of tickets to grab, and a ticket's page. */
    @Test
    public void myTicketsListAndOpenTheirPage() throws Exception {
        signIn();
        MyTicketListActivity mine = myTickets();
        ListView list = mine.findViewById(R.id.lv_myTicketList);
        assertEquals("植物园导览票", text(row(list, 0), R.id.tv_ticketName));
        assertEquals("海洋馆夜游票", text(row(list, 1), R.id.tv_ticketName));

        // The helper opens the first ticket, id 9002 (植物园导览票), which the loaded URL confirms.
        MyTicketDetailActivity page = ticketPage(mine);
        String url = shadowOf((WebView) page.findViewById(R.id.mWebView)).getLastLoadedUrl();
        assertEquals(PAGES + "my-ticket.html?id=9002", url);
        String html = page(url);
        assertTrue(html.contains("植物园导览票"));
        assertTrue(html.contains("凭二维码入场"));
    }

    /** T9: a returned ticket leaves my tickets and goes back to the stock. */
    @Test
    public void returnedTicketLeavesMyTickets() {
        signIn();
        MyTicketListActivity mine = myTickets();
        ListView list = mine.findViewById(R.id.lv_myTicketList);
        MyTicketDetailActivity page = ticketPage(mine);
        page.findViewById(R.id.btn_rightBtn).performClick();
        tapDialogButton(R.id.btn_positive);

        // Two tickets minus the returned one leaves one row, and the remaining ticket moves up to
        // row 0.
        StandInRule.waitFor(() -> rows(list).getCount() == 1);
        assertEquals("退票成功", ShadowToast.getTextOfLatestToast());
        assertEquals("海洋馆夜游票", text(row(list, 0), R.id.tv_ticketName));
        assertNull(standIn.store().find("myTickets", "id", "9002"));
        // The returned ticket's grab entry is id 208, and its stock in grabTickets must read 9
        // after the return.
        assertEquals(9, standIn.store().find("grabTickets", "id", "208").getIntValue("stock"));
    }

    /** My addresses, as my profile opens them. */
    private static MyAddressActivity myAddresses() {
        // The profile screen is built directly here, with no intent.
        MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        info.findViewById(R.id.rl_address).performClick();
        MyAddressActivity screen = open(MyAddressActivity.class, next(info));
        ListView list = screen.findViewById(R.id.lv_myAddress);
        // The seeded user has two addresses, so two rows mean the first fetch is in.
        StandInRule.waitFor(() -> rows(list).getCount() == 2);
        return screen;
    }

    private static AddAddressActivity addAddress(MyAddressActivity screen) {
        screen.findViewById(R.id.iv_rightImage).performClick();
        return open(AddAddressActivity.class, next(screen));
    }

    private static void fill(AddAddressActivity screen, String name, String telephone, String address) {
        ((EditText) screen.findViewById(R.id.et_addressee)).setText(name);
        ((EditText) screen.findViewById(R.id.et_telephone)).setText(telephone);
        ((EditText) screen.findViewById(R.id.et_address)).setText(address);
    }

    /** My tickets, as the list of tickets to grab opens them. */
    private static MyTicketListActivity myTickets() {
        // The user's tickets are reached through the grab list's right button, the same path the
        // app offers.
        GrabTicketActivity grabList = ticketList();
        grabList.findViewById(R.id.btn_rightBtn).performClick();
        MyTicketListActivity mine = open(MyTicketListActivity.class, next(grabList));
        ListView list = mine.findViewById(R.id.lv_myTicketList);
        // The seeded user holds two tickets.
        StandInRule.waitFor(() -> rows(list).getCount() == 2);
        return mine;
    }

    /** The first ticket's page, opened from its row. */
    private static MyTicketDetailActivity ticketPage(MyTicketListActivity mine) {
        ListView list = mine.findViewById(R.id.lv_myTicketList);
        // List position 1 is the first ticket, row 0 with id 9002, because position 0 comes before
        // the tickets.
        list.performItemClick(null, 1, 1);
        return open(MyTicketDetailActivity.class, next(mine));
    }
}
