/*
 * Bottom popup that shows the service phone number, with a cancel icon and a tappable row that
 * opens the dialer. Showing it dims the host activity's window to 0.9 alpha, and the cancel icon
 * restores full alpha before dismissing. The popup spans the screen width, takes focus and closes
 * on outside touches.
 */
package com.zalnetec.coupe.company.app.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.utils.DeviceUtils;
import com.zalnetec.coupe.company.app.utils.StringUtils;

/**
 * 呼叫服务中心
 */
public class CallServiceView extends PopupWindow {

    private View contentView;
    private Activity context;
    private TextView tvNumber;
    private ImageView ivCancel;
    private RelativeLayout rlCallService;

    public CallServiceView(final Activity context) {
        super();
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.call_service_view, null);
        setContentView(contentView);

        tvNumber = (TextView) contentView.findViewById(R.id.tv_number);
        ivCancel = (ImageView) contentView.findViewById(R.id.iv_cancel);
        rlCallService = (RelativeLayout) contentView.findViewById(R.id.rl_callService);

        this.setWidth(DeviceUtils.getWindowWidth(context));
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();

        tvNumber.setText("021-55501234");

        // 取消按钮
        ivCancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                //关闭灰色
                backgroundAlpha(1f);
                dismiss();
            }
        });

        // 点击拨打电话
        rlCallService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 有电话功能再拨打电话
                if(StringUtils.isNotBlank("021-55501234") && DeviceUtils.isPhoneTypeExists(context)){
                    context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "021-55501234")));
                }
            }
        });
    }

    /**
     * 显示popupWindow
     *
     * @param parent
     */
    public void showPopupWindow(View parent) {
        backgroundAlpha(0.9f);
        this.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 调节背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Sets the alpha of the whole activity window, so everything behind the popup fades; 1f is
        // fully opaque.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        context.getWindow().setAttributes(lp);
    }
}
