package com.zalnetec.coupe.company.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.utils.DeviceUtils;
import com.zalnetec.coupe.company.app.utils.StringUtils;

public class TitleView extends RelativeLayout {

    private TextView tvLeftText, tvRightText, tvTitleText,tvRightText2;
    private ImageView ivLeftImage, ivRightImage,ivRightImage2,ivRlImage;
    private Button btnRightBtn, btnRlButton;
    private LinearLayout llLeftLayout, llRightLayout;
    private RelativeLayout rlButtonImage;

    public TitleView(Context context) {
        super(context);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    private void setupView(Context context) {
        LayoutInflater infl = LayoutInflater.from(context);
        View view = infl.inflate(R.layout.title_view, null, false);
        ivLeftImage = (ImageView) view.findViewById(R.id.iv_leftImage);
        ivRightImage = (ImageView) view.findViewById(R.id.iv_rightImage);
        ivRightImage2 = (ImageView) view.findViewById(R.id.iv_rightImage2);
        tvLeftText = (TextView) view.findViewById(R.id.tv_leftText);
        tvRightText = (TextView) view.findViewById(R.id.tv_rightText);
        tvRightText2 = (TextView) view.findViewById(R.id.tv_rightText2);
        tvTitleText = (TextView) view.findViewById(R.id.tv_titleText);
        btnRightBtn = (Button) view.findViewById(R.id.btn_rightBtn);

        llLeftLayout = (LinearLayout) view.findViewById(R.id.ll_leftLayout);
        llRightLayout = (LinearLayout) view.findViewById(R.id.ll_rightLayout);

        rlButtonImage = (RelativeLayout) view.findViewById(R.id.rl_buttonImage);
        ivRlImage = (ImageView) view.findViewById(R.id.iv_rlImage);
        btnRlButton = (Button) view.findViewById(R.id.btn_rlButton);

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtils.getPx(context, 50));
        this.addView(view, layoutParams);
    }

    public TitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * get left image button
     *
     * @return ImageView
     */
    public ImageView getLeftBtn() {
        return ivLeftImage;
    }

    /**
     * get right image button
     *
     * @return ImageView
     */
    public ImageView getRightImage() {
        return ivRightImage;
    }
    public ImageView getRightImage2() {
        return ivRightImage2;
    }

    public TextView getLeftText() {
        return tvLeftText;
    }

    /**
     * get right text button
     *
     * @return TextView
     */
    public TextView getRightTextBtn() {
        return tvRightText;
    }
    /**
     * get right text button
     *
     * @return TextView
     */
    public TextView getRightText2Btn() {
        return tvRightText2;
    }

    /**
     * get middle text button
     *
     * @return TextView
     */
    public TextView getTitleText() {
        return tvTitleText;
    }

    /**
     * get right button
     *
     * @return Button
     */
    public Button getRightBtn() {
        return btnRightBtn;
    }

    public ImageView getRlImage() {
        return ivRlImage;
    }

    /**
     * set left layout click event
     *
     * @param onClicker
     */
    public void setLeftLayoutOnClicker(OnClickListener onClicker) {
        llLeftLayout.setOnClickListener(onClicker);
    }

    /**
     * set right layout click event
     *
     * @param onClicker
     */
    public void setRightLayoutOnClicker(OnClickListener onClicker) {
        llRightLayout.setOnClickListener(onClicker);
    }

    /**
     * set right text button click event
     *
     * @param onClicker
     */
    public void setRightTextOnClicker(OnClickListener onClicker) {
        tvRightText.setOnClickListener(onClicker);
    }
    /**
     * set right text 2 button click event
     *
     * @param onClicker
     */
    public void setRightText2OnClicker(OnClickListener onClicker) {
        tvRightText2.setOnClickListener(onClicker);
    }

    /**
     * set right button click event
     *
     * @param onClicker
     */
    public void setRightBtnOnClicker(OnClickListener onClicker) {
        btnRightBtn.setOnClickListener(onClicker);
    }

    /**
     * set right image button click event
     *
     * @param onClicker
     */
    public void setRightImageOnClicker(OnClickListener onClicker) {
        ivRightImage.setOnClickListener(onClicker);
    }
    /**
     * set right image 2 button click event
     *
     * @param onClicker
     */
    public void setRightImage2OnClicker(OnClickListener onClicker) {
        ivRightImage2.setOnClickListener(onClicker);
    }

    public void setRlImageOnClicker(OnClickListener onClicker) {
        ivRlImage.setOnClickListener(onClicker);
    }

    public void setRlButtonOnClicker(OnClickListener onClicker) {
        btnRlButton.setOnClickListener(onClicker);
    }

    /**
     * set left button text display
     *
     * @param text
     */
    public void setLeftText(String text) {
        tvLeftText.setText(text);
    }

    /**
     * set left button background resource
     *
     * @param resId
     */
    public void setLeftBtnImage(int resId) {
        ivLeftImage.setBackgroundResource(resId);
    }

    /**
     * set right button background resource
     *
     * @param resId
     */
    public void setRightBtnImage(int resId) {
        ivRightImage.setVisibility(View.VISIBLE);
        ivRightImage2.setVisibility(View.GONE);
        tvRightText.setVisibility(View.GONE);
        tvRightText2.setVisibility(View.GONE);
        btnRightBtn.setVisibility(View.GONE);
        ivRightImage.setBackgroundResource(resId);
    }
    /**
     * set right 2 button background resource
     *
     * @param resId
     */
    public void setRightBtnImage2(int resId) {
        ivRightImage2.setVisibility(View.VISIBLE);
        ivRightImage.setVisibility(View.GONE);
        tvRightText.setVisibility(View.GONE);
        tvRightText2.setVisibility(View.GONE);
        btnRightBtn.setVisibility(View.GONE);
        ivRightImage2.setBackgroundResource(resId);
    }

    /**
     * set right text button text display
     *
     * @param text
     */
    public void setRightBtnText(String text) {
        ivRightImage.setVisibility(View.GONE);
        ivRightImage2.setVisibility(View.GONE);
        btnRightBtn.setVisibility(View.GONE);
        tvRightText.setVisibility(View.VISIBLE);
        tvRightText.setText(text);
    }
    /**
     * set right text 2 button text display
     *
     * @param text
     */
    public void setRightBtnText2(String text) {
        ivRightImage.setVisibility(View.GONE);
        ivRightImage2.setVisibility(View.GONE);
        btnRightBtn.setVisibility(View.GONE);
        tvRightText2.setVisibility(View.VISIBLE);
        tvRightText2.setText(text);
    }

    /**
     * 设置右边按钮的内容
     *
     * @param text
     */
    public void setRightBtn(String text) {
        btnRightBtn.setVisibility(View.VISIBLE);
        ivRightImage.setVisibility(View.GONE);
        ivRightImage2.setVisibility(View.GONE);
        tvRightText2.setVisibility(View.GONE);
        btnRightBtn.setText(text);
    }

    /**
     * set right 2 image button background resource
     *
     * @param resId1 first image resource, 0 hides the image
     * @param resId2 image resource, 0 hides the image
     */
    public void setRight2Image(int resId1,int resId2) {
        ivRightImage.setVisibility(resId1 == 0 ? View.GONE : View.VISIBLE);
        if (resId1 != 0)
            ivRightImage.setBackgroundResource(resId1);
        ivRightImage2.setVisibility(resId2 == 0 ? View.GONE : View.VISIBLE);
        if (resId2 != 0)
            ivRightImage2.setBackgroundResource(resId2);
    }

    /**
     * set button text and image
     *
     * @param buttonText 按钮内容
     */
    public void setRlButtonImage(String buttonText, int resId) {
        rlButtonImage.setVisibility(View.VISIBLE);
        if (StringUtils.isNotEmpty(buttonText))
            btnRlButton.setText(buttonText);
        if (resId != 0)
            ivRlImage.setBackgroundResource(resId);
    }

    /**
     * set right text and image
     *
     * @param text
     * @param resId
     */
    public void setRightTextAndImage(String text, int resId) {
        tvRightText.setVisibility(StringUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        ivRightImage.setVisibility((resId == 0) ? View.GONE : View.VISIBLE);

        if (StringUtils.isNotEmpty(text))
            tvRightText.setText(text);
        if (resId != 0)
            ivRightImage.setBackgroundResource(resId);
    }

    /**
     * 设置title
     *
     * @param text 文本
     */
    public void setMiddleText(String text) {
        tvTitleText.setText(text);
    }

}
