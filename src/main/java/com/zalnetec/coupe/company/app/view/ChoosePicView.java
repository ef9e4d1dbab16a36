/*
 * Bottom popup for picking a picture, with two caller-defined buttons and a cancel button. Showing
 * it dims the host activity's window to 0.6 alpha. The dismiss listener restores full alpha on
 * every dismissal, whether by cancel, outside touch or the caller. Callers attach behaviour to the
 * two buttons through setBtn1Listener and setBtn2Listener; the popup gives them none itself.
 */
package com.zalnetec.coupe.company.app.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.utils.DeviceUtils;

/**
 * 选择图片
 */
public class ChoosePicView extends PopupWindow {

    private View conentView;
    private Activity context;
    private int classFrom;
    private Button btn1;
    private Button btn2;
    private Button btnCancel;

    public ChoosePicView(final Activity context) {
        super();
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.choose_pic_view, null);
        setContentView(conentView);

        btn1 = (Button) conentView.findViewById(R.id.btn1);
        btn2 = (Button) conentView.findViewById(R.id.btn2);
        btnCancel = (Button) conentView.findViewById(R.id.btn_cancel);

        this.setWidth(DeviceUtils.getWindowWidth(context));
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        // Restoring alpha in the dismiss listener covers every way the popup closes, so the cancel
        // button only has to dismiss.
        this.setOnDismissListener(new OnDismissListener() {
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                //关闭灰色
                dismiss();
            }
        });
    }

    /**
     * 显示popupWindow
     *
     * @param parent
     */
    public void showPopupWindow(View parent) {
        backgroundAlpha(0.6f);
        this.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 调节背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        context.getWindow().setAttributes(lp);
    }

    /**
     * 设置btn1监听器
     *
     * @param onClickListener
     */
    public void setBtn1Listener(View.OnClickListener onClickListener) {
        // The listener is used as given and does not dismiss the popup, so a caller that wants it
        // closed must call dismiss itself.
        btn1.setOnClickListener(onClickListener);
    }

    /**
     * 设置btn2监听器
     *
     * @param onClickListener
     */
    public void setBtn2Listener(View.OnClickListener onClickListener) {
        btn2.setOnClickListener(onClickListener);
    }

}
