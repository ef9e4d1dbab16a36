/*
 * Drives the screen shown after a ticket grab under Robolectric. grab(id) returns the intent that
 * opens GrabSuccessActivity. Each test signs in, then either fills the delivery form, picks a
 * saved address, or reads the QR code. Results are checked in the next started activity and in
 * StandInRule's store collections "ticketAddresses", "myTickets" and "ticketLastAddress". The QR
 * test decodes the shown bitmap with ZXing.
 */
package com.zalnetec.coupe.company.app.activity.homepage.ticket;

import static com.zalnetec.coupe.company.app.activity.homepage.ticket.TicketScreens.grab;
import static com.zalnetec.coupe.company.app.activity.homepage.ticket.TicketScreens.next;
import static com.zalnetec.coupe.company.app.testing.Screens.open;
import static com.zalnetec.coupe.company.app.activity.homepage.ticket.TicketScreens.row;
import static com.zalnetec.coupe.company.app.testing.Screens.rows;
import static com.zalnetec.coupe.company.app.activity.homepage.ticket.TicketScreens.signIn;
import static com.zalnetec.coupe.company.app.activity.homepage.ticket.TicketScreens.text;
import static com.zalnetec.coupe.company.app.activity.homepage.ticket.TicketScreens.waitForNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.testing.StandInRule;
import com.zalnetec.coupe.company.app.utils.ConstantUtils;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Issue 7, T5-T6: after a grab, the delivery address (typed anew, or a saved one picked) goes with
 * the ticket; a ticket used by its QR code shows the code.
 */
@RunWith(RobolectricTestRunner.class)
public class GrabResultJobsTest {

    /**
     * JUnit makes a new instance of the class for each test, so each test gets its own rule
     * object.
     */
    @Rule
    public StandInRule standIn = new StandInRule();

    /**
     * The token is static, so it is cleared after each test to keep a sign-in from carrying into
     * the next one.
     */
    @After
    public void signOut() {
        ConstantUtils.token = "";
    }

    /** T5: a typed address is saved as the user's and given for the ticket, which then is in my tickets. */
    @Test
    public void typedAddressIsSavedAndGivenForTheTicket() {
        signIn();
        Intent grabbed = grab("202");
        GrabSuccessActivity success = open(GrabSuccessActivity.class, grabbed);
        // With no address given before, the form starts empty.
        assertEquals("", field(success, R.id.et_addressee).getText().toString());
        field(success, R.id.et_addressee).setText("王五");
        field(success, R.id.et_telephone).setText("13700000000");
        field(success, R.id.et_address).setText("广州市天河区体育西路1号");
        success.findViewById(R.id.btn_submitInfo).performClick();

        // waitForNext returns once submitting has started the next screen, which is my tickets.
        MyTicketListActivity myTickets = open(MyTicketListActivity.class, waitForNext(success));
        assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
        JSONObject address = standIn.store().find("ticketAddresses", "name", "王五");
        assertEquals("广州市天河区体育西路1号", address.getString("address"));
        assertEquals("1", address.getString("userId"));
        // The grabbed ticket points at the id of the address just saved.
        assertEquals(address.getString("id"), myTicket(grabbed).getString("addressId"));
        ListView list = myTickets.findViewById(R.id.lv_myTicketList);
        StandInRule.waitFor(() -> rows(list).getCount() == 3);
        assertEquals("科普图书礼包", text(row(list, 0), R.id.tv_ticketName));
    }

    /** T5: a saved address picked in the user's addresses is given for the ticket, and not saved again. */
    @Test
    public void pickedAddressIsGivenForTheTicket() {
        signIn();
        Intent grabbed = grab("202");
        GrabSuccessActivity success = open(GrabSuccessActivity.class, grabbed);
        success.findViewById(R.id.tv_existingAddress).performClick();
        MyAddressActivity picker = open(MyAddressActivity.class, next(success));
        ListView list = picker.findViewById(R.id.lv_myAddress);
        // User "1" has two saved addresses, and the second row shows its choose mark.
        StandInRule.waitFor(() -> rows(list).getCount() == 2);
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.tv_choose).getVisibility());

        // A null view is enough for the click; position 1 picks the second address.
        list.performItemClick(null, 1, 1);
        // Idling lets the picker finish and hand its result back to the form.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(picker.isFinishing());
        assertEquals("李四", field(success, R.id.et_addressee).getText().toString());
        assertEquals("上海市浦东新区世纪大道100号", field(success, R.id.et_address).getText().toString());
        success.findViewById(R.id.btn_submitInfo).performClick();

        assertEquals(MyTicketListActivity.class.getName(), waitForNext(success).getComponent().getClassName());
        assertEquals("802", myTicket(grabbed).getString("addressId"));
        // The store still holds two addresses, so the picked one was not saved again.
        assertEquals(2, standIn.store().list("ticketAddresses").size());
    }

    /** T5: once an address was given, the next grab offers it, and it is given as it stands. */
    @Test
    public void nextGrabOffersTheAddressLastGiven() {
        signIn();
        // Records "801" as user "1"'s last address, so the form opens already filled with it.
        standIn.store().object("ticketLastAddress").put("1", "801");
        Intent grabbed = grab("202");
        GrabSuccessActivity success = open(GrabSuccessActivity.class, grabbed);
        assertEquals("张三", field(success, R.id.et_addressee).getText().toString());
        assertEquals("北京市海淀区中关村大街1号", field(success, R.id.et_address).getText().toString());
        success.findViewById(R.id.btn_submitInfo).performClick();

        assertEquals(MyTicketListActivity.class.getName(), waitForNext(success).getComponent().getClassName());
        assertEquals("801", myTicket(grabbed).getString("addressId"));
        assertEquals(2, standIn.store().list("ticketAddresses").size());
    }

    /** T5's rule: the delivery form refuses an empty field and a phone number that isn't 11 digits. */
    @Test
    public void deliveryFormNeedsEveryFieldAndAnElevenDigitPhone() {
        signIn();
        Intent grabbed = grab("202");
        GrabSuccessActivity success = open(GrabSuccessActivity.class, grabbed);
        field(success, R.id.et_addressee).setText("王五");
        field(success, R.id.et_telephone).setText("13700000000");
        // The address field is still empty here, so the fill_info toast shows.
        success.findViewById(R.id.btn_submitInfo).performClick();
        assertEquals(string(R.string.fill_info), ShadowToast.getTextOfLatestToast());

        field(success, R.id.et_address).setText("广州市天河区体育西路1号");
        // Ten digits instead of eleven brings the tel_not_valid toast.
        field(success, R.id.et_telephone).setText("1370000000");
        success.findViewById(R.id.btn_submitInfo).performClick();
        assertEquals(string(R.string.tel_not_valid), ShadowToast.getTextOfLatestToast());

        // Idling first means any start posted by the clicks would already be recorded, so the null
        // check below is meaningful.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(next(success));
        assertEquals(2, standIn.store().list("ticketAddresses").size());
        // The ticket's addressId stays empty because no submission went through.
        assertEquals("", myTicket(grabbed).getString("addressId"));
    }

    /** T6: a ticket used by its QR code shows the code of the user's ticket; it can go to my tickets. */
    @Test
    public void qrCodeTicketShowsItsCode() throws Exception {
        signIn();
        // Ticket "201" is used by QR code, so the delivery form is hidden.
        Intent grabbed = grab("201");
        GrabSuccessActivity success = open(GrabSuccessActivity.class, grabbed);
        assertEquals(View.VISIBLE, success.findViewById(R.id.ll_QRCodes).getVisibility());
        assertEquals(View.GONE, success.findViewById(R.id.ll_ticketNeedInfo).getVisibility());
        Bitmap code = ((BitmapDrawable) ((ImageView) success.findViewById(R.id.iv_QRCode)).getDrawable()).getBitmap();
        // The code's text is the grabbed intent's id followed by "-1".
        assertEquals(grabbed.getStringExtra("id") + "-1", decode(code));

        success.findViewById(R.id.btn_putInMyTicket).performClick();
        assertEquals(MyTicketListActivity.class.getName(), next(success).getComponent().getClassName());
        assertTrue(success.isFinishing());
    }

    private JSONObject myTicket(Intent grabbed) {
        // Finds the ticket in "myTickets" by the grabbed intent's "id" extra.
        return standIn.store().find("myTickets", "id", grabbed.getStringExtra("id"));
    }

    private static EditText field(GrabSuccessActivity screen, int id) {
        return screen.findViewById(id);
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Copies the pixels row by row, with stride w, into one array. ZXing turns them into luminance
     * and then black and white, and QRCodeReader throws if it finds no code.
     */
    private static String decode(Bitmap bitmap) throws Exception {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))))
                .getText();
    }
}
