/*
 * Wraps a Context so callers can show a short Toast with one call, passing only the message text.
 */
package com.zalnetec.coupe.company.view;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short messages as a Toast.
 */
public class ToastHelper {

    private final Context context;

    public ToastHelper(Context context) {
        this.context = context;
    }

    public void show(String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
