/*
 * Stand-in for Baidu's location SDK client (com.baidu.location, not served; the app calls its
 * obfuscated members). A device service: it finds no real position, and reports the location that a
 * test or a run has given with setLocation(latitude, longitude); while none is given it reports
 * nothing, as a device without a fix.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    /** The device's location, as given by a test or a run; null while none is given. */
    private static BDLocation deviceLocation;

    private final Handler mainHandler;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private boolean started;

    public LocationClient(Context context) {
        mainHandler = new Handler(context.getMainLooper());
    }

    /** Gives the location every client reports from now on (called by tests and runs only). */
    public static void setLocation(double latitude, double longitude) {
        deviceLocation = new BDLocation(latitude, longitude);
    }

    /** Registers a listener told of each location found. */
    public void b(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
    }

    /** Starts the client. */
    public void b() {
        started = true;
    }

    /**
     * Asks a started client for the location: the listeners get it on the main thread, as a
     * separate message, when a location has been given.
     */
    public void c() {
        final BDLocation location = deviceLocation;
        if (!started || location == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (BDLocationListener listener : listeners) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }
}
