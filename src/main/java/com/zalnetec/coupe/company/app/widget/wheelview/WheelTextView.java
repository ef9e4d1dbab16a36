package com.zalnetec.coupe.company.app.widget.wheelview;

import android.content.Context;
import android.widget.TextView;

/**
 * The TextView an adapter gives a WheelView for each item.
 */
public class WheelTextView extends TextView {

    /**
     * Only a Context constructor exists, so this view is made in code, not inflated from XML.
     */
    public WheelTextView(Context context) {
        super(context);
    }
}
