/*
 * Placeholder for an empty list. It inflates the empty_view layout as its only child and exposes
 * the hint TextView for reading or setting its text.
 */
package com.zalnetec.coupe.company.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnetec.coupe.company.app.R;

/**
 * 空列表
 */
public class EmptyView extends RelativeLayout{

    private TextView tvEmptyHint;

    public EmptyView(Context context) {
        super(context);
        setupView(context);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    /**
     * 设置空列表
     * @param context
     */
    private void setupView(Context context) {

        // Inflating without a parent leaves the layout root's own params unused, so addView
        // supplies match-parent params instead.
        View view = LayoutInflater.from(context).inflate(R.layout.empty_view,null,false);
        tvEmptyHint = (TextView) view.findViewById(R.id.tv_emptyHint);

        addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * tvEmptyHint is assigned only in setupView, which the one- and two-argument constructors
     * call.
     */
    public TextView getText() {
        return tvEmptyHint;
    }

    public void setText(String text) {
        tvEmptyHint.setText(text);
    }
}
