package com.zalnetec.coupe.company.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Builds a yes/no question: a dialog with a title, a message and two buttons. A tap on either
 * button closes it and goes to the choice listener, with DialogInterface.BUTTON_POSITIVE or
 * BUTTON_NEGATIVE as {@code which}.
 */
public class ChoiceDialog {

    private final Context context;
    private String title;
    private String message;
    private String positiveText;
    private String negativeText;
    /**
     * One listener serves both buttons; its which argument tells them apart.
     */
    private DialogInterface.OnClickListener choiceListener;

    public ChoiceDialog(Context context) {
        this.context = context;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPositiveText(String positiveText) {
        this.positiveText = positiveText;
    }

    public void setNegativeText(String negativeText) {
        this.negativeText = negativeText;
    }

    public void setOnChoiceListener(DialogInterface.OnClickListener choiceListener) {
        this.choiceListener = choiceListener;
    }

    /**
     * Each call builds a new dialog from the values set so far.
     */
    public AlertDialog create() {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText, choiceListener)
                .setNegativeButton(negativeText, choiceListener)
                .create();
    }
}
