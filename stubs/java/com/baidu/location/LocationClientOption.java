/*
 * Stand-in for Baidu's location SDK (com.baidu.location, not served): a LocationClient's options,
 * with the obfuscated setters the app calls. The stand-in reports the location it is given
 * whatever the options, so they are accepted and change nothing.
 */
package com.baidu.location;

public class LocationClientOption {

    /** How the device locates itself. */
    public enum LocationMode {
        Hight_Accuracy
    }

    public void setLocationMode(LocationMode mode) {
    }

    /** The coordinate system of the reported location (e.g. "bd09ll"). */
    public void a(String coordinateType) {
    }

    public void a(boolean on) {
    }

    public void b(boolean on) {
    }
}
