package com.zalnetec.coupe.company.app.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.TextView;

import com.zalnetec.coupe.company.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomDialogTest {

    @Test
    public void eachButtonCallsItsOwnListenerWithTheDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> calls = new ArrayList<>();
        final List<DialogInterface> dialogs = new ArrayList<>();
        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        builder.setMessage("确定要取消活动？");
        builder.setTitle("提示");
        builder.setPositiveButtonBg(R.color.blue_button);
        builder.setNegativeButtonBg(R.color.red_button);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                calls.add("positive " + which);
                dialogs.add(dialog);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                calls.add("negative " + which);
            }
        });
        CustomDialog dialog = builder.create();
        dialog.show();

        assertEquals("确定要取消活动？", ((TextView) dialog.findViewById(R.id.tv_dialogMessage)).getText().toString());
        assertEquals("确定", ((TextView) dialog.findViewById(R.id.btn_positive)).getText().toString());

        dialog.findViewById(R.id.btn_negative).performClick();
        dialog.findViewById(R.id.btn_positive).performClick();

        assertEquals("[negative " + DialogInterface.BUTTON_NEGATIVE + ", positive " + DialogInterface.BUTTON_POSITIVE + "]", calls.toString());
        assertSame(dialog, dialogs.get(0));
        assertFalse(dialog.isShowing());
    }
}
