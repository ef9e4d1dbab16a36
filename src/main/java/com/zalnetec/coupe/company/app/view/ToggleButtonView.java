/*
 * Provides a two-button bar from the toggle_button_view layout, inflated by either constructor,
 * and exposes the left and right buttons, their click listeners and their labels to callers.
 */
package com.zalnetec.coupe.company.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.utils.DeviceUtils;

/**
 * 左右切换按钮
 */

public class ToggleButtonView extends LinearLayout {

    /**
     * Both buttons are looked up once in setupView, which both constructors call.
     */
    private Button btnLeft, btnRight;


    public ToggleButtonView(Context context) {
        super(context);
        setupView(context);
    }

    public ToggleButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    private void setupView(Context context) {
        LayoutInflater infl = LayoutInflater.from(context);
        // The layout is inflated without a parent and then added with explicit layout params
        // below, because inflating without a root drops the layout root's own layout attributes.
        View view = infl.inflate(R.layout.toggle_button_view, null, false);
        btnLeft = (Button) view.findViewById(R.id.btn_left);
        btnRight = (Button) view.findViewById(R.id.btn_right);

        // The width fills this LinearLayout; the height is DeviceUtils.getPx applied to 30.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtils.getPx(context, 30));
        this.addView(view, layoutParams);
    }

    /**
     * get left button
     *
     * @return Button
     */
    public Button getLeftBtn() {
        return btnLeft;
    }

    /**
     * get right button
     *
     * @return Button
     */
    public Button getRightBtn() {
        return btnRight;
    }

    /**
     * set left button click event
     *
     * @param onClicker
     */
    public void setLeftButtonOnClicker(OnClickListener onClicker) {
        btnLeft.setOnClickListener(onClicker);
    }

    /**
     * set right button click event
     *
     * @param onClicker
     */
    public void setRightButtonOnClicker(OnClickListener onClicker) {
        btnRight.setOnClickListener(onClicker);
    }

    /**
     * 设置按钮显示文字
     *
     * @param leftText
     * @param rightText
     */
    public void setBtnText(String leftText, String rightText) {
        // Sets both labels in one call; passing null to setText shows an empty label.
        btnLeft.setText(leftText);
        btnRight.setText(rightText);
    }
}
