/*
 * Tests that NetService sends failures to its error listener. Each test waits until either the
 * success callback or onError has fired. The two fields, or reply and failed, record which one
 * fired. A path with no route and a page that is not JSON both have to end in onError.
 */
package com.zalnetec.coupe.company.app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.Response;
import com.zalnetec.coupe.company.app.model.response.BaseResponse;
import com.zalnetec.coupe.company.app.testing.StandInRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class NetServiceTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    /**
     * Set by listener on success; it stays null if only the error side fires.
     */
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

    /**
     * Set only by the homepage call's success callback.
     */
    private boolean answered;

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
    public void aPageThatIsNotJsonReachesTheErrorListener() {
        // Answers with HTML rather than JSON, so parsing fails and the error listener fires
        // instead of the callback.
        standIn.server().on("api-host.example", "/api-test-page", call -> "<html><body>维护中</body></html>");
        new NetService("NetServiceTest", errorListener).callInterfaceHomepage("/api-test-page", json -> answered = true, "");

        StandInRule.waitFor(() -> answered || failed);
        assertTrue(failed);
        assertFalse(answered);
    }
}
