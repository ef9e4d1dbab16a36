/*
 * Holds the app's custom push-message permission name as a string constant.
 */
package com.zalnetec.coupe.company.app;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.zalnetec.coupe.company.app.permission.JPUSH_MESSAGE";
    }
}
