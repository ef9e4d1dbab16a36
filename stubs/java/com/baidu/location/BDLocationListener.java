/*
 * Stand-in for Baidu's location SDK (com.baidu.location, not served): the listener a
 * LocationClient tells of each location it reports.
 */
package com.baidu.location;

public interface BDLocationListener {

    /** Called on the main thread with the location found. */
    void onReceiveLocation(BDLocation location);
}
