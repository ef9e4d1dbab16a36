/*
 * Builds a themed two-button prompt: the Builder collects title, message, button texts,
 * backgrounds and listeners, and create inflates custom_dialog and wires them in. Each button
 * forwards a click with BUTTON_POSITIVE or BUTTON_NEGATIVE as the which argument. A tap outside
 * the dialog also cancels it.
 */
package com.zalnetec.coupe.company.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalnetec.coupe.company.app.R;

/**
 * 提示框
 * A dialog with a title, a message and two buttons, made through its Builder; each button hands
 * the dialog to its listener, which dismisses it.
 */
public class CustomDialog extends Dialog {

    /**
     * Private, so dialogs are made only through Builder.create with the style_dialog theme.
     */
    private CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        /**
         * Stay 0 unless set; setBackgroundResource(0) then removes the button's background.
         */
        private int positiveButtonBg;
        private int negativeButtonBg;
        /**
         * Each must be set before its button can be tapped, since the click handler calls it
         * directly.
         */
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * @param colorRes 按钮背景颜色资源
         */
        public Builder setPositiveButtonBg(int colorRes) {
            // Any drawable or color resource id works here, since it goes to
            // setBackgroundResource.
            this.positiveButtonBg = colorRes;
            return this;
        }

        public Builder setNegativeButtonBg(int colorRes) {
            this.negativeButtonBg = colorRes;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = text;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = text;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public CustomDialog create() {
            // Declared final so the anonymous click handlers can hand this dialog to the caller's
            // listeners.
            final CustomDialog dialog = new CustomDialog(context, R.style.style_dialog);
            // Inflated without a parent; setContentView below places it in the dialog window.
            View layout = LayoutInflater.from(context).inflate(R.layout.custom_dialog, null);
            ((TextView) layout.findViewById(R.id.tv_dialogTitle)).setText(title);
            ((TextView) layout.findViewById(R.id.tv_dialogMessage)).setText(message);

            Button btnPositive = (Button) layout.findViewById(R.id.btn_positive);
            // A null text leaves the button blank, but the button is still shown.
            btnPositive.setText(positiveButtonText);
            btnPositive.setBackgroundResource(positiveButtonBg);
            btnPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            });

            Button btnNegative = (Button) layout.findViewById(R.id.btn_negative);
            btnNegative.setText(negativeButtonText);
            btnNegative.setBackgroundResource(negativeButtonBg);
            btnNegative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
            });

            dialog.setContentView(layout);
            // 点击框外空白处取消
            dialog.setCanceledOnTouchOutside(true);
            // The dialog is returned unshown; the caller calls show().
            return dialog;
        }
    }
}
