package com.zalnetec.coupe.company.app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.zalnetec.coupe.company.app.activity.mine.LoginActivity;
import com.zalnetec.coupe.company.app.model.User;
import com.zalnetec.coupe.company.app.model.request.BaseRequest;
import com.zalnetec.coupe.company.app.testing.StandInRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** PostRequest's handling of the current version's refusals; what it sends stays out of the log. */
@RunWith(RobolectricTestRunner.class)
public class PostRequestTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    /**
     * Set only by the callback that send installs; each test asserts it stayed false because a
     * refused reply must not be handed on as a response.
     */
    private boolean executed;

    @Test
    public void notLoggedInOpensTheLoginScreen() {
        refuseWith("/api-test-refused", -2, "");
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // The password is stored first so the last assertion can tell it was overwritten with an
        // empty string, not merely never set.
        screen.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putString("PASSWORD", "secret1").commit();

        send(screen, "/api-test-refused");

        assertEquals("您当前处于未登录状态，请先登录", ShadowToast.getTextOfLatestToast());
        Intent opened = shadowOf(screen).getNextStartedActivity();
        // getNextStartedActivity would be null if nothing had been started, so this line also
        // fails when no screen was opened.
        assertEquals(LoginActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("", screen.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("PASSWORD", null));
        assertFalse(executed);
    }

    @Test
    public void anotherRefusalShowsItsMessage() {
        refuseWith("/api-test-refused", 3, "活动名额已满");
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();

        send(screen, "/api-test-refused");

        assertEquals("活动名额已满", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(executed);
    }

    @Test
    public void aSentPasswordIsNotLogged() {
        refuseWith("/api-test-refused", 3, "活动名额已满");
        User user = new User();
        user.setPassword("secret1");
        PostRequest request = new PostRequest(Robolectric.buildActivity(Activity.class).setup().get());
        request.setParams("/api-test-refused", user);
        // Waiting for the refusal's toast means the request has been answered before the log is
        // scanned.
        StandInRule.waitFor(() -> ShadowToast.shownToastCount() > 0);
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // item.msg doubles as the failure message, so a failing run shows the log line that
            // leaked the password.
            assertFalse(item.msg, item.msg.contains("secret1"));
        }
    }

    private void refuseWith(String path, int code, String msg) {
        // The route answers every call to path on that host with a body holding only code and msg.
        standIn.server().on("api-host.example", path, call -> {
            JSONObject reply = new JSONObject();
            reply.put("code", code);
            reply.put("msg", msg);
            return reply;
        });
    }

    private void send(Activity screen, String path) {
        PostRequest request = new PostRequest(screen);
        request.setParams(path, new BaseRequest());
        // The callback is set after setParams, but replies are handed to the main looper, which
        // only runs when waitFor idles it, so the callback is in place before the reply is
        // handled.
        request.setResponseCallBack((s, response) -> executed = true);
        StandInRule.waitFor(() -> ShadowToast.shownToastCount() > 0);
    }
}
