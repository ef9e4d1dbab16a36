/*
 * Stand-in for the SlidingMenu library under its own package name (not served on any registry).
 * It is the same library as the copy the app keeps under
 * com.zalnetec.coupe.company.app.slidingmenu.lib, so it hands everything on to that stand-in.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;

public class SlidingMenu extends com.zalnetec.coupe.company.app.slidingmenu.lib.SlidingMenu {

    public SlidingMenu(Context context) {
        super(context);
    }
}
