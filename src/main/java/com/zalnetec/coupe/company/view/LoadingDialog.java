/*
 * Inflates a fixed layout in the constructor and keeps its message TextView, so both setters only
 * change that text.
 */
package com.zalnetec.coupe.company.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.zalnetec.coupe.company.app.R;

/**
 * A wait dialog: a spinner beside a text telling what is being done.
 */
public class LoadingDialog extends Dialog {

    private final TextView messageText;

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.oldviews_loading_dialog);
        // The layout must hold this id; otherwise messageText is null and setMessage fails.
        messageText = (TextView) findViewById(R.id.txt_loading_dialog_message);
    }

    public void setMessage(String message) {
        messageText.setText(message);
    }

    /**
     * Same effect as setMessage.
     */
    public void setLoadingText(String text) {
        setMessage(text);
    }
}
