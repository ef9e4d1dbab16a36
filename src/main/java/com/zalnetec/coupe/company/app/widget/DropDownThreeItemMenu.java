/*
 * Builds a vertical bar of three cells above a content area: a weighted text cell, a middle cell
 * whose click opens or closes a popup panel over a dimming mask, and an image cell that starts
 * SignActivity. The constructor only reads styled attributes and creates the bar, a 1dp underline
 * and an empty container. setDropDownMenu must be called next to add the cells, the content, the
 * mask and the popup views, because switchMenu, closeMenu and the text setters use views created
 * there. current_tab_position is the shared open/closed state: -1 means closed and 1 means the
 * middle popup is showing, and switchMenu and closeMenu move it between these two values.
 */
package com.zalnetec.coupe.company.app.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.homepage.activity.SignActivity;

import java.util.List;

/**
 * Three-cell tab bar: a text cell, a dropdown cell that toggles the popup, and an image cell that
 * opens SignActivity.
 */
public class DropDownThreeItemMenu extends LinearLayout {

    /**
     * Sent as the "classType" extra when the image cell starts SignActivity; stays empty until
     * setClassType is called.
     */
    private String classType = "";
    /**
     * -1 while the popup is closed and 1 while it is open; no other value is ever assigned, and
     * isShowing, setTabText and closeMenu all test it.
     */
    private int current_tab_position = -1;
    /**
     * Set only when the Context passed to setDropDownMenu implements DropDownMenuListener;
     * otherwise it stays null and closeMenu skips the callback.
     */
    private DropDownMenuListener listener;

    private int dividerColor = 0xffcccccc;
    private int selectIndexColor = 0x00000000;
    private int textSelectedColor = 0xff890c85;
    private int textUnselectedColor = 0x60000000;
    private int maskColor = 0x88888888;
    /**
     * Applied with COMPLEX_UNIT_PX, so the fallback 16 means 16 raw pixels, not 16sp; a value from
     * the attribute is already converted to pixels by getDimensionPixelSize.
     */
    private int menuTextSize = 16;
    private int menuSmallTextSize = 14;
    /**
     * Drawable resource ids for the arrow to the right of the middle text; they stay 0 unless the
     * attributes set them, and addTab, switchMenu and closeMenu pass them to getDrawable.
     */
    private int menuSelectedIcon;
    private int menuUnselectedIcon;

    /**
     * Horizontal row holding cell, divider, cell, divider, cell in that order; setTabClickable
     * relies on the cells sitting at the even indexes.
     */
    private LinearLayout tabMenuView;
    /**
     * Holds, from bottom to top, the content view, maskView and popupMenuViews, so an open popup
     * draws above the mask, which in turn covers the content.
     */
    private FrameLayout containerView;
    private FrameLayout popupMenuViews;
    private View maskView;
    TextView tv_tag1;
    private TextView tv_tag2;
    private View indexView;
    /**
     * Width and height of the bar, filled in by a runnable posted in the constructor; both read 0
     * until that runnable has run after layout.
     */
    private int TAG_LAYOUT_WIDTH;
    private int TAG_LAYOUT_HEIGHT;

    public DropDownThreeItemMenu(Context context) {
        this(context, null);
    }

    public DropDownThreeItemMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public int getTAG_LAYOUT_WIDTH() {
        return TAG_LAYOUT_WIDTH;
    }

    public int getTAG_LAYOUT_HEIGHT() {
        return TAG_LAYOUT_HEIGHT;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public DropDownThreeItemMenu(Context context, AttributeSet attrs,
                                 int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);

        int underlineColor = 0xffcccccc;
        int backgroundColor = 0xffffffff;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DropDownMenu);
        underlineColor = typedArray.getColor(R.styleable.DropDownMenu_ddunderlineColor, underlineColor);
        dividerColor = typedArray.getColor(R.styleable.DropDownMenu_dddividerColor, dividerColor);
        selectIndexColor = typedArray.getColor(R.styleable.DropDownMenu_ddselectIndexColor, selectIndexColor);
        textSelectedColor = typedArray.getColor(R.styleable.DropDownMenu_ddmenuTextSelectedColor, textSelectedColor);
        textUnselectedColor = typedArray.getColor(R.styleable.DropDownMenu_ddmenuTextUnselectedColor, textUnselectedColor);
        backgroundColor = typedArray.getColor(R.styleable.DropDownMenu_ddmenuBackgroundColor, backgroundColor);
        maskColor = typedArray.getColor(R.styleable.DropDownMenu_ddmenuMaskColor, maskColor);
        menuTextSize = typedArray.getDimensionPixelSize(R.styleable.DropDownMenu_ddmenuTextSize, menuTextSize);
        menuSelectedIcon = typedArray.getResourceId(R.styleable.DropDownMenu_ddmenuSelectedIcon, menuSelectedIcon);
        menuUnselectedIcon = typedArray.getResourceId(R.styleable.DropDownMenu_ddmenuUnselectedIcon, menuUnselectedIcon);
        typedArray.recycle();

        // init tabMenuView and add it to this view
        tabMenuView = new LinearLayout(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        tabMenuView.setOrientation(HORIZONTAL);
        tabMenuView.setBackgroundColor(backgroundColor);
        tabMenuView.setLayoutParams(params);
        addView(tabMenuView);

        // init underLine
        View underLine = new View(getContext());
        // The underline is 1dp high; at density 2 dpTpPx(1) gives 2px.
        underLine.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, dpTpPx(1)));
        underLine.setBackgroundColor(underlineColor);
        addView(underLine);

        // Posted so that it runs after measurement, when measured sizes exist; the height adds the
        // 1dp underline, so it spans the bar plus the line.
        tabMenuView.post(new Runnable() {
            @Override
            public void run() {
                TAG_LAYOUT_WIDTH = tabMenuView.getMeasuredWidth();
                TAG_LAYOUT_HEIGHT = tabMenuView.getMeasuredHeight() + dpTpPx(1);
            }
        });
        // init containerView and add it to this view
        containerView = new FrameLayout(context);
        // Takes the remaining space below the underline in this vertical layout.
        containerView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        addView(containerView);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Requires at least two tab texts (index 0 for the text cell, index 1 for the middle cell) and
     * at least one popup view, since switchMenu makes child 0 visible. All popup views are stacked
     * in one FrameLayout.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void setDropDownMenu(Context context, @NonNull List<String> tabTexts, @NonNull List<View> popupViews, View contentView) {
        if (context instanceof DropDownMenuListener) {
            listener = (DropDownMenuListener) context;
        }
        // This call order fixes the child order of tabMenuView that setTabClickable steps through.
        addTextView(tabTexts.get(0));
        addTab(tabTexts.get(1));
        addImageView();

        if (contentView != null) {
            containerView.addView(contentView);
        }

        // init maskView
        maskView = new View(getContext());
        maskView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        maskView.setBackgroundColor(maskColor);
        // The 0.5 alpha multiplies maskColor's own alpha, so the default alpha 0x88 (about 53%)
        // ends up about 27% opaque.
        maskView.setAlpha(0.5f);
        // Tapping the dimmed area closes the popup.
        maskView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });
        containerView.addView(maskView);
        // The mask and the popup start hidden; switchMenu shows them.
        maskView.setVisibility(GONE);

        // init popupMenuViews
        popupMenuViews = new FrameLayout(getContext());
        popupMenuViews.setVisibility(GONE);
        containerView.addView(popupMenuViews);
        for (int i = 0; i < popupViews.size(); i++) {
            popupMenuViews.addView(popupViews.get(i));
        }
    }

    private void addTextView(@NonNull String tabText) {
        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        // Weight 1.5 against 1.0 for each other cell: with 350px left after the dividers, this
        // cell gets 150px and the other two 100px each.
        relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(0, dpTpPx(40), 1.5f));

        tv_tag1 = new TextView(getContext());
        tv_tag1.setSingleLine();
        tv_tag1.setEllipsize(TextUtils.TruncateAt.END);
        tv_tag1.setGravity(Gravity.CENTER);
        tv_tag1.setTextSize(TypedValue.COMPLEX_UNIT_PX, menuTextSize);
        tv_tag1.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        tv_tag1.setTextColor(textUnselectedColor);
        tv_tag1.setText(tabText);
        tv_tag1.setPadding(0, 0, 0, 0);
        relativeLayout.addView(tv_tag1);
        tabMenuView.addView(relativeLayout);

        // Clicking the text cell only logs; it does not change the popup state.
        relativeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("tag", "选中第一栏！！！");
            }
        });
        //add line
        View view = new View(getContext());
        // The 0.5dp divider rounds to 1px at density 1 (0.5 + 0.5) and to 2px at density 3 (1.5 +
        // 0.5).
        view.setLayoutParams(new LinearLayout.LayoutParams(dpTpPx(0.5f), LayoutParams.MATCH_PARENT));
        view.setBackgroundColor(dividerColor);
        tabMenuView.addView(view);
    }

    private void addTab(@NonNull String tabText) {
        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(0, dpTpPx(40), 1.0f));

        tv_tag2 = new TextView(getContext());
        tv_tag2.setSingleLine();
        tv_tag2.setEllipsize(TextUtils.TruncateAt.END);
        tv_tag2.setGravity(Gravity.CENTER);
        tv_tag2.setTextSize(TypedValue.COMPLEX_UNIT_PX, menuTextSize);
        // Wrapped and centred so that the arrow drawable sits just right of the text rather than
        // at the cell edge.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        tv_tag2.setLayoutParams(params);
        tv_tag2.setTextColor(textUnselectedColor);
        tv_tag2.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(menuUnselectedIcon), null);
        tv_tag2.setText(tabText);
        tv_tag2.setPadding(0, 0, 0, 0);
        tv_tag2.setCompoundDrawablePadding(dpTpPx(5));

        // A 3dp strip along the bottom of the cell, shown only while the popup is open; INVISIBLE
        // keeps its space in the layout.
        indexView = new View(getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, dpTpPx(3));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        indexView.setLayoutParams(layoutParams);
        indexView.setBackgroundColor(selectIndexColor);
        indexView.setVisibility(View.INVISIBLE);
        relativeLayout.addView(tv_tag2);
        relativeLayout.addView(indexView);

        // Each click toggles the popup through switchMenu.
        relativeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("tag", "选中第二栏！！！");
                switchMenu();
            }
        });
        tabMenuView.addView(relativeLayout);
        //add line
        View view = new View(getContext());
        view.setLayoutParams(new LinearLayout.LayoutParams(dpTpPx(0.5f), LayoutParams.MATCH_PARENT));
        view.setBackgroundColor(dividerColor);
        tabMenuView.addView(view);
    }

    private void addImageView() {
        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(0, dpTpPx(40), 1.0f));

        ImageView tab = new ImageView(getContext());
        tab.setImageResource(R.mipmap.icon_scan);
        tab.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        tab.setPadding(dpTpPx(5), dpTpPx(8), dpTpPx(5), dpTpPx(8));
        relativeLayout.addView(tab);

        tabMenuView.addView(relativeLayout);
        // Starts SignActivity from this view's Context, passing whatever classType holds at click
        // time.
        relativeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SignActivity.class);
                intent.putExtra("classType", classType);
                getContext().startActivity(intent);
            }
        });
    }

    public void setClassType(String classType) {
        this.classType = classType;
    }

    /**
     * tv_tag1 exists only after setDropDownMenu has run addTextView.
     */
    public void setTab1Text(String name) {
        tv_tag1.setText(name);
    }

    /**
     * Renames the middle cell only while its popup is open; when the menu is closed (position -1)
     * the call does nothing.
     */
    public void setTabText(String name) {
        if (current_tab_position != -1) {
            if (current_tab_position == 1) {
                tv_tag2.setText(name);
            }
        }
    }

    /**
     * Steps by 2 to skip the dividers, touching indexes 0, 2 and 4; before setDropDownMenu the row
     * is empty and the loop does nothing.
     */
    public void setTabClickable(boolean clickable) {
        for (int i = 0; i < tabMenuView.getChildCount(); i += 2) {
            tabMenuView.getChildAt(i).setClickable(clickable);
        }
    }

    /**
     * Acts only while the popup is open. It restores the arrow and hides the indicator, the popup
     * and the mask with their out-animations, then sets the state back to -1 so that the next
     * switchMenu opens again.
     */
    public void closeMenu() {
        if (current_tab_position != -1) {
            if (current_tab_position == 1) {
                if (listener != null)
                    listener.onCloseMenu(current_tab_position / 2);
                tv_tag2.setTextColor(textUnselectedColor);
                indexView.setVisibility(View.INVISIBLE);
                tv_tag2.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(menuUnselectedIcon), null);
                popupMenuViews.setVisibility(View.GONE);
                popupMenuViews.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_menu_out));
                maskView.setVisibility(GONE);
                maskView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_mask_out));
                current_tab_position = -1;
            }
        }
    }

    public boolean isShowing() {
        return current_tab_position != -1;
    }

    /**
     * Toggles: when the popup is open it delegates to closeMenu, otherwise it marks position 1,
     * shows the popup and mask with their in-animations, and switches the arrow and the indicator
     * to the selected look.
     */
    private void switchMenu() {
        System.out.println(current_tab_position);
        if (current_tab_position != -1) {
            closeMenu();
        } else {
            current_tab_position = 1;
            popupMenuViews.setVisibility(View.VISIBLE);
            popupMenuViews.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_menu_in));
            maskView.setVisibility(VISIBLE);
            maskView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_mask_in));
            // Only the first popup child is made visible here.
            popupMenuViews.getChildAt(0).setVisibility(View.VISIBLE);
            tv_tag2.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(menuSelectedIcon), null);
            indexView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Implemented by the hosting Context to learn when the popup closes; the position it receives
     * is computed in closeMenu.
     */
    public interface DropDownMenuListener {
        public void onCloseMenu(int position);
    }

    /**
     * Converts dp to pixels for the current density and rounds half up: 40dp at density 2.75 gives
     * 110px, and 5dp at density 1.5 gives 7.5 + 0.5, which is 8px.
     */
    public int dpTpPx(float dpValue) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, displayMetrics) + 0.5);
    }
}
