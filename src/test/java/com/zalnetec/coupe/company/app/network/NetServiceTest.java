package com.zalnetec.coupe.company.app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.Response;
import com.zalnetec.coupe.company.app.application.MyApplication;
import com.zalnetec.coupe.company.app.model.response.BaseResponse;
import com.zalnetec.coupe.company.app.testing.StandInRule;

import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class NetServiceTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    /** The application of the test that ran before, if any. */
    private static MyApplication earlierApplication;

    private BaseResponse reply;
    private boolean failed;

    /** An error listener as PostRequest and StartActivity make one. */
    private final AbstractVolleyErrorListener errorListener =
            new AbstractVolleyErrorListener(RuntimeEnvironment.getApplication()) {
                @Override
                public void onError() {
                    failed = true;
                }
            };

    private final Response.Listener<BaseResponse> listener = response -> reply = response;

    private void callStartup() {
        Map params = new HashMap();
        params.put("key", "{}");
        new NetService("NetServiceTest", errorListener).callInterface("/api-index-startup", listener, params);
        StandInRule.waitFor(() -> reply != null || failed);
        earlierApplication = MyApplication.getInstance();
    }

    @Test
    public void startupReplyReachesTheListener() {
        callStartup();

        assertEquals(0, (int) reply.getCode());
        assertEquals("http://api-host.example/img/startup.png", reply.getStartup().getUrl());
        assertEquals("http://api-host.example/page/about-us.html", reply.getAboutUs().getUrl());
    }

    @Test
    public void unknownPathReachesTheErrorListener() {
        new NetService("NetServiceTest", errorListener).callInterface("/api-no-such-path", listener, new HashMap());

        StandInRule.waitFor(() -> reply != null || failed);
        assertTrue(failed);
        assertNull(reply);
        // The stand-in's 404 carries {"error": ...}, which the error helper shows.
        assertEquals("no such path: api-host.example/api-no-such-path", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void whenAnEarlierTestUsedTheQueueANewRequestStillGetsItsReply() {
        // Robolectric made a new application for this test; the queue must follow it.
        assertNotNull(earlierApplication);
        assertNotSame(earlierApplication, MyApplication.getInstance());

        callStartup();

        assertNotNull(reply);
        assertEquals("http://api-host.example/img/startup.png", reply.getStartup().getUrl());
    }
}
