/*
 * Builds its views in two stages: the constructor reads the XML attributes and creates the tab
 * row, a one-pixel underline and an empty container, and setDropDownMenu must then be called once
 * to add the tabs, the content, the mask and the popups. current_tab_position is the state shared
 * by every method. It is the index of the open tab, used both in the tab row and among the popups,
 * or -1 while closed. switchMenu always goes through closeMenu first, so at most one tab is ever
 * open.
 */
package com.zalnetec.coupe.company.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnetec.coupe.company.app.R;

import java.util.List;

/**
 * Tab row over a content view: tapping tab i shows popupViews[i] over the content with a mask
 * behind it; tapping the same tab, the mask, or closeMenu() closes it and reports tab i to a
 * context that implements DropDownMenuListener.
 */
public class DropDownMenu extends LinearLayout {

    /**
     * -1 while closed; otherwise the index of the open tab, which setTabText, closeMenu and
     * switchMenu use as a child index of both tabMenuView and popupMenuViews.
     */
    private int current_tab_position = -1;
    private DropDownMenuListener listener;

    /**
     * These ARGB defaults stay in force unless the matching XML attributes are set in the
     * constructor.
     */
    private int textSelectedColor = 0xff890c85;
    private int textUnselectedColor = 0x60000000;
    private int maskColor = 0x88888888;
    /**
     * Starts as 14 in sp; the constructor turns it into pixels, so addTab sets it with
     * COMPLEX_UNIT_PX and it is not scaled twice.
     */
    private int menuTextSize = 14;
    /**
     * Resource ids, 0 when the attribute is absent, which setCompoundDrawablesWithIntrinsicBounds
     * takes as no drawable.
     */
    private int menuSelectedIcon;
    private int menuUnselectedIcon;

    private LinearLayout tabMenuView;
    private FrameLayout containerView;
    private FrameLayout popupMenuViews;
    private View maskView;

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        int underlineColor = 0xffcccccc;
        int backgroundColor = 0xffffffff;
        // This converts the sp default to pixels for the current screen, for example 28 px at a
        // scale of 2. An explicit ddmenuTextSize attribute then replaces it.
        menuTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, menuTextSize, getResources().getDisplayMetrics());
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DropDownMenu);
        underlineColor = typedArray.getColor(R.styleable.DropDownMenu_ddunderlineColor, underlineColor);
        textSelectedColor = typedArray.getColor(R.styleable.DropDownMenu_ddmenuTextSelectedColor, textSelectedColor);
        textUnselectedColor = typedArray.getColor(R.styleable.DropDownMenu_ddmenuTextUnselectedColor, textUnselectedColor);
        backgroundColor = typedArray.getColor(R.styleable.DropDownMenu_ddmenuBackgroundColor, backgroundColor);
        maskColor = typedArray.getColor(R.styleable.DropDownMenu_ddmenuMaskColor, maskColor);
        menuTextSize = typedArray.getDimensionPixelSize(R.styleable.DropDownMenu_ddmenuTextSize, menuTextSize);
        menuSelectedIcon = typedArray.getResourceId(R.styleable.DropDownMenu_ddmenuSelectedIcon, 0);
        menuUnselectedIcon = typedArray.getResourceId(R.styleable.DropDownMenu_ddmenuUnselectedIcon, 0);
        // The TypedArray is handed back once all attributes are read; it must not be used after
        // this.
        typedArray.recycle();

        tabMenuView = new LinearLayout(context);
        tabMenuView.setOrientation(HORIZONTAL);
        tabMenuView.setBackgroundColor(backgroundColor);
        addView(tabMenuView, new LayoutParams(LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.dd_tab_height)));

        View underLine = new View(context);
        underLine.setBackgroundColor(underlineColor);
        addView(underLine, new LayoutParams(LayoutParams.MATCH_PARENT, 1));

        containerView = new FrameLayout(context);
        // This fills the rest of the height. As a FrameLayout it stacks its children in the order
        // they are added: content, then mask, then popups.
        addView(containerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * One tab per text, each opening the popup view at the same index; contentView fills the
     * space below the tabs.
     */
    public void setDropDownMenu(Context context, List<String> tabTexts, List<View> popupViews, View contentView) {
        // If the context does not implement the interface, listener stays null and closing a tab
        // reports nothing.
        if (context instanceof DropDownMenuListener) {
            listener = (DropDownMenuListener) context;
        }
        for (int i = 0; i < tabTexts.size(); i++) {
            addTab(tabTexts.get(i), i);
        }
        // Added first, so the content lies beneath the mask and the popups.
        containerView.addView(contentView);

        maskView = new View(getContext());
        maskView.setBackgroundColor(maskColor);
        // The mask stays hidden until a tab opens, so the content takes touches while the menu is
        // closed.
        maskView.setVisibility(GONE);
        maskView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap anywhere on the dimmed area closes the open tab and reports it.
                closeMenu();
            }
        });
        containerView.addView(maskView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // Added after the mask, so a popup is drawn over it.
        popupMenuViews = new FrameLayout(getContext());
        // Every popup starts hidden; switchMenu shows only the one at the tapped index. It expects
        // a popup at each tab index.
        popupMenuViews.setVisibility(GONE);
        for (View popupView : popupViews) {
            popupView.setVisibility(GONE);
            popupMenuViews.addView(popupView);
        }
        // WRAP_CONTENT makes a popup hang from the top of the content, leaving the mask visible
        // and tappable below it.
        containerView.addView(popupMenuViews, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    private void addTab(String tabText, final int position) {
        TextView tab = new TextView(getContext());
        tab.setSingleLine();
        tab.setGravity(Gravity.CENTER);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, menuTextSize);
        tab.setTextColor(textUnselectedColor);
        tab.setText(tabText);
        setTabIcon(tab, menuUnselectedIcon);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchMenu(position);
            }
        });
        // Width 0 with weight 1 shares the row equally, so three tabs each take a third.
        tabMenuView.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
    }

    private void setTabIcon(TextView tab, int icon) {
        tab.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0);
    }

    /**
     * Sets the text of the open tab; does nothing while the menu is closed.
     */
    public void setTabText(String text) {
        if (current_tab_position != -1) {
            ((TextView) tabMenuView.getChildAt(current_tab_position)).setText(text);
        }
    }

    public boolean isShowing() {
        return current_tab_position != -1;
    }

    public void closeMenu() {
        if (current_tab_position != -1) {
            // The index is kept because current_tab_position is reset before the listener is told
            // which tab closed.
            int closed = current_tab_position;
            TextView tab = (TextView) tabMenuView.getChildAt(closed);
            tab.setTextColor(textUnselectedColor);
            setTabIcon(tab, menuUnselectedIcon);
            popupMenuViews.getChildAt(closed).setVisibility(GONE);
            popupMenuViews.setVisibility(GONE);
            maskView.setVisibility(GONE);
            // This is reset before the callback, so isShowing() already returns false inside
            // onCloseMenu.
            current_tab_position = -1;
            if (listener != null) {
                listener.onCloseMenu(closed);
            }
        }
    }

    /**
     * Closes the open tab; opens the tapped one unless it was the open one.
     */
    private void switchMenu(int position) {
        // This must be read before closeMenu resets the position. With tab 1 open, tapping tab 2
        // closes 1 and opens 2, while tapping tab 1 again only closes it.
        boolean wasOpen = current_tab_position == position;
        closeMenu();
        if (!wasOpen) {
            current_tab_position = position;
            TextView tab = (TextView) tabMenuView.getChildAt(position);
            tab.setTextColor(textSelectedColor);
            setTabIcon(tab, menuSelectedIcon);
            popupMenuViews.getChildAt(position).setVisibility(VISIBLE);
            popupMenuViews.setVisibility(VISIBLE);
            maskView.setVisibility(VISIBLE);
        }
    }

    public interface DropDownMenuListener {
        void onCloseMenu(int position);
    }
}
