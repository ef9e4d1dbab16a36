package com.zalnetec.coupe.company.app.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSONObject;

import org.junit.rules.ExternalResource;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import standin.StandInServer;
import standin.Store;

/**
 * Starts the stand-in server (stubs/java/standin) before each test and stops it after, so that the
 * app's http://*.example calls reach it through the JVM's proxy settings.
 */
public class StandInRule extends ExternalResource {

    /**
     * 10_000 ms, reported as 10 s in the failure message.
     */
    private static final long TIMEOUT_MS = 10_000;

    private StandInServer server;

    @Override
    protected void before() throws Throwable {
        // A fresh server for each test, so routes added by a test end with it.
        server = StandInServer.start();
    }

    @Override
    protected void after() {
        // ExternalResource calls this even when the test fails, so the server never outlives its
        // test.
        server.stop();
    }

    public StandInServer server() {
        return server;
    }

    public Store store() {
        return server.store();
    }

    /** Has the stand-in answer calls to pattern with route, ahead of its own routes. */
    @SuppressWarnings("unchecked")
    public void answerFirst(String pattern, StandInServer.Route route) throws ReflectiveOperationException {
        server.on(null, pattern, route);
        // The route just added is taken as the last entry and moved to the front, ahead of the
        // entries already there.
        Field field = StandInServer.class.getDeclaredField("entries");
        field.setAccessible(true);
        List<Object> entries = (List<Object>) field.get(server);
        entries.add(0, entries.remove(entries.size() - 1));
    }

    /** Has the stand-in answer calls to pattern, ahead of its own route, with a last page that carries no list. */
    public void withoutList(String pattern) throws ReflectiveOperationException {
        // currentpage -1 with no list key, so the answer reads as a last page with no rows.
        answerFirst(pattern, call -> JSONObject.parseObject("{\"code\":0,\"msg\":\"\",\"currentpage\":-1}"));
    }

    /** Runs step with the stand-in out of reach (the proxy on a closed port), then reaches it again. */
    public static <T> T unreachable(Supplier<T> step) {
        // http.proxyPort must already be set, because System.setProperty rejects a null value when
        // restoring it.
        String port = System.getProperty("http.proxyPort");
        // Nothing listens on port 1, so every connection opened meanwhile, on any thread, fails.
        System.setProperty("http.proxyPort", "1");
        try {
            return step.get();
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    /**
     * Runs the main looper until condition holds (replies arrive on Volley's or HttpHelper's
     * threads and are handed to the main thread); fails after 10 s.
     */
    public static void waitFor(BooleanSupplier condition) {
        // The looper is run before each check so the condition sees replies already handed to the
        // main thread. A condition met at the last run still passes after the deadline.
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within " + TIMEOUT_MS / 1000 + " s");
            }
            try {
                // The pause gives the network threads time to deliver their replies.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt during the pause ends the wait as a test failure.
                throw new AssertionError(e);
            }
        }
    }
}
