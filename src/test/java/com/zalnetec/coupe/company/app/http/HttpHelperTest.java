/*
 * Tests that HttpHelper.get and post send their params and report the outcome to a Handler. The
 * route registered before each test answers with the method and params it received. The handler
 * records each message's what and obj on the main thread, and each test waits until the first
 * message arrives before reading it.
 */
package com.zalnetec.coupe.company.app.http;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalnetec.coupe.company.app.testing.StandInRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HttpHelperTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    /** what and obj of each message the handler got, on the main thread. */
    private final List<Object[]> received = new ArrayList<>();
    /**
     * Bound to the main looper, so messages are recorded only when that looper runs.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            received.add(new Object[] {msg.what, msg.obj});
        }
    };

    @Before
    public void echoRoute() {
        // The older version's paths answer with their data, not with what they were sent: this one
        // echoes the method and params, so that the tests see the request HttpHelper made.
        standIn.server().on("api.example", "/echo", call -> {
            JSONObject reply = new JSONObject();
            reply.put("method", call.method());
            reply.put("name", call.param("name"));
            reply.put("page", call.param("page"));
            return reply;
        });
    }

    @Test
    public void getSendsTheParamsInTheQueryAndHandsOnTheBody() {
        // The params are passed already percent-encoded; the echo shows they arrive decoded.
        HttpHelper.get("http://api.example/echo", "name=%E5%9C%BA%E9%A6%86&page=2", handler);

        StandInRule.waitFor(() -> !received.isEmpty());
        assertEquals(546, received.get(0)[0]);
        JSONObject body = JSON.parseObject((String) received.get(0)[1]);
        assertEquals("GET", body.getString("method"));
        assertEquals("场馆", body.getString("name"));
        assertEquals("2", body.getString("page"));
    }

    @Test
    public void postSendsTheParamsAsAForm() {
        // The encoded "&" decodes into a single value, "a&b", and does not split into a new param.
        HttpHelper.post("http://api.example/echo", "name=a%26b&page=3", handler);

        StandInRule.waitFor(() -> !received.isEmpty());
        assertEquals(HttpHelper.REQUEST_SUCC, received.get(0)[0]);
        JSONObject body = JSON.parseObject((String) received.get(0)[1]);
        assertEquals("POST", body.getString("method"));
        assertEquals("a&b", body.getString("name"));
        assertEquals("3", body.getString("page"));
    }

    @Test
    public void anHttpErrorIsAFailure() {
        // No route answers this path, so the reply is an HTTP error and the handler gets
        // REQUEST_FAIL.
        HttpHelper.get("http://api.example/no/such/path", "", handler);

        StandInRule.waitFor(() -> !received.isEmpty());
        assertEquals(HttpHelper.REQUEST_FAIL, received.get(0)[0]);
    }
}
