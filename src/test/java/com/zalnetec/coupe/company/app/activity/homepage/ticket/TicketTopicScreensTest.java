package com.zalnetec.coupe.company.app.activity.homepage.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalnetec.coupe.company.app.ASimpleCache.org.afinal.simplecache.ACache;
import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.topic.AddThemeActivity;
import com.zalnetec.coupe.company.app.activity.topic.TopicDetailActivity;
import com.zalnetec.coupe.company.app.activity.topic.TopicDetailsActivity;
import com.zalnetec.coupe.company.app.activity.topic.TopicFragment;
import com.zalnetec.coupe.company.app.model.GrabTicket;
import com.zalnetec.coupe.company.app.model.Ticket;
import com.zalnetec.coupe.company.app.model.Topic;
import com.zalnetec.coupe.company.app.model.response.BaseResponse;
import com.zalnetec.coupe.company.app.model.response.TicketResponse;
import com.zalnetec.coupe.company.app.testing.StandInRule;
import com.zalnetec.coupe.company.app.utils.ConstantUtils;
import com.zalnetec.coupe.company.app.utils.FaceUtils;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The ticket screens (抢票: list, detail, answering, result, addresses, my tickets) and the topic
 * screens (圈子: the tab, a new topic, a topic's page) open with the extras their starters give.
 */
@RunWith(RobolectricTestRunner.class)
public class TicketTopicScreensTest {

    private static final String HOST = "http://api-host.example";

    @Rule
    public StandInRule standIn = new StandInRule();

    @After
    public void tearDown() {
        ConstantUtils.token = "";
    }

    @Test
    public void everyTicketAndTopicScreenOpens() {
        ConstantUtils.token = "token-1";
        Gson gson = new Gson();

        // the ticket list, as the home page's tile starts it, shows the last list it cached
        GrabTicket grabTicket = gson.fromJson("{\"id\":\"201\",\"title\":\"音乐会\",\"detail\":\"周末音乐会\","
                + "\"ticketType\":\"1\",\"price\":\"0\",\"image\":\"\",\"hasEnded\":2,"
                + "\"countdown\":\"" + (System.currentTimeMillis() + 2 * 24 * 3600 * 1000L) + "\","
                + "\"url\":\"" + HOST + "/page/ticket-\"}", GrabTicket.class);
        BaseResponse cached = new BaseResponse();
        cached.setCurrentPage(-1);
        cached.setGrabTicketList(new ArrayList<>(Collections.singletonList(grabTicket)));
        ACache.get(RuntimeEnvironment.getApplication()).put("ticket_list", cached);
        GrabTicketActivity grabList = open(GrabTicketActivity.class, new Intent());
        ListView lvGrab = (ListView) grabList.findViewById(R.id.lv_grabTicketList);
        View row = lvGrab.getAdapter().getView(1, null, lvGrab);
        assertEquals("音乐会", ((TextView) row.findViewById(R.id.tv_ticketName)).getText().toString());
        assertEquals("答题抢票", ((TextView) row.findViewById(R.id.tv_ticketType)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_finishImage).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_date).getVisibility());

        // a row opens the detail with the grabTicket extra; a quiz ticket goes on to the answers
        GrabTicketDetailActivity detail = open(GrabTicketDetailActivity.class, new Intent().putExtra("grabTicket", grabTicket));
        detail.findViewById(R.id.btn_toGrab).performClick();
        Intent answerIntent = shadowOf(detail).getNextStartedActivity();
        assertEquals(AnswerToGrabActivity.class.getName(), answerIntent.getComponent().getClassName());
        open(AnswerToGrabActivity.class, answerIntent);

        // the result screens, as a grab's reply starts them: delivery info (type 0) or a QR code
        TicketResponse result = gson.fromJson("{\"code\":0,\"msg\":\"\",\"id\":\"201\",\"ticketStyle\":0,"
                + "\"title\":\"音乐会\",\"addressInfo\":{\"id\":\"3\",\"name\":\"张三\",\"telephone\":\"13800000000\","
                + "\"address\":\"北京\"}}", TicketResponse.class);
        GrabSuccessActivity delivery = open(GrabSuccessActivity.class, successIntent(result, result.getTicketStyle()));
        assertEquals(View.VISIBLE, delivery.findViewById(R.id.ll_ticketNeedInfo).getVisibility());
        assertEquals("张三", ((EditText) delivery.findViewById(R.id.et_addressee)).getText().toString());
        GrabSuccessActivity qrCode = open(GrabSuccessActivity.class, successIntent(result, 1));
        assertEquals(View.VISIBLE, qrCode.findViewById(R.id.ll_QRCodes).getVisibility());
        assertNotNull(((ImageView) qrCode.findViewById(R.id.iv_QRCode)).getDrawable());
        open(GrabFailActivity.class, new Intent());

        // addresses: the picker (from the result screen) and the list (from my profile), new and edit
        delivery.findViewById(R.id.tv_existingAddress).performClick();
        open(MyAddressActivity.class, shadowOf(delivery).getNextStartedActivity());
        open(MyAddressActivity.class, new Intent().putExtra("ifSelected", false));
        open(AddAddressActivity.class, new Intent().putExtra("type", 0));
        AddAddressActivity edit = open(AddAddressActivity.class,
                new Intent().putExtra("type", 1).putExtra("address", result.getAddressInfo()));
        assertEquals("北京", ((EditText) edit.findViewById(R.id.et_address)).getText().toString());

        // my tickets and one ticket's page
        open(MyTicketListActivity.class, new Intent());
        Ticket ticket = gson.fromJson("{\"id\":\"9\",\"title\":\"音乐会\",\"url\":\"" + HOST + "/page/my-ticket-9\"}", Ticket.class);
        open(MyTicketDetailActivity.class, new Intent().putExtra("ticket", ticket));

        // the topic tab inside its activity
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TopicFragment fragment = new TopicFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(fragment.getView().findViewById(R.id.lv_topicList));
        fragment.getView().findViewById(R.id.title_view).performClick();
        assertEquals(AddThemeActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        // a new topic, with the faces MainActivity loads: the face button opens the panel and a
        // face goes into the content
        FaceUtils.getInstance().getFileText(RuntimeEnvironment.getApplication());
        AddThemeActivity addTheme = open(AddThemeActivity.class, new Intent());
        addTheme.findViewById(R.id.iv_face).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, addTheme.findViewById(R.id.add_face_bottom_view).getVisibility());
        ViewPager faces = (ViewPager) addTheme.findViewById(R.id.view_pager);
        assertTrue(faces.getAdapter().getCount() > 0);
        GridView firstPage = (GridView) faces.getChildAt(0);
        firstPage.performItemClick(null, 0, 0);
        String face = FaceUtils.getInstance().emojiLists.get(0).get(0).getCharacter();
        assertEquals(face, ((EditText) addTheme.findViewById(R.id.et_content)).getText().toString());

        // a topic's page, as a row of the tab starts it, and the unfinished native one
        Topic topic = gson.fromJson("{\"id\":\"11\",\"name\":\"周末去哪儿\",\"content\":\"大家推荐一下\","
                + "\"url\":\"" + HOST + "/page/topic-11\",\"inputTime\":\"1500000000000\",\"replyNum\":\"2\"}", Topic.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("topic", topic);
        open(TopicDetailActivity.class, new Intent().putExtra("bundle", bundle));
        open(TopicDetailsActivity.class, new Intent().putExtra("bundle", bundle));
    }

    private static Intent successIntent(TicketResponse response, int type) {
        return new Intent()
                .putExtra("id", response.getId())
                .putExtra("type", type)
                .putExtra("title", response.getTitle())
                .putExtra("address", response.getAddressInfo());
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), screen);
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.getSimpleName() + " finished", activity.isFinishing());
        return activity;
    }
}
