/*
 * Stand-in for the SlidingMenu library (not served on any registry), in the copy the app keeps
 * under its own package; com.jeremyfeinstein.slidingmenu.lib.SlidingMenu, the same library under
 * its own name, hands on to this one. Written from the app's calls.
 *
 * A view that takes over an activity's content and slides it sideways to show a menu behind it:
 * the menu on the left (by default), on the right (RIGHT), or one on each side (LEFT_RIGHT, the
 * right one being the secondary menu). Menus open and close from code; with TOUCHMODE_FULLSCREEN
 * also by swiping anywhere on the content (the content follows the finger and settles open or
 * shut) and by tapping the content beside an open menu.
 */
package com.zalnetec.coupe.company.app.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    /** Mode: the menu is on the right. */
    public static final int RIGHT = 1;
    /** Mode: the menu on the left, the secondary menu on the right. */
    public static final int LEFT_RIGHT = 2;
    /** Touch mode: a swipe anywhere on the content moves it. */
    public static final int TOUCHMODE_FULLSCREEN = 1;
    /** attachToActivity: the activity's content view is what slides. */
    public static final int SLIDING_CONTENT = 1;

    private static final int CONTENT = 0;
    private static final int MENU = 1;
    private static final int SECONDARY_MENU = 2;

    private final FrameLayout menuFrame;
    private final FrameLayout secondaryFrame;
    private final FrameLayout contentFrame;
    private final Paint fadePaint = new Paint();
    private final int touchSlop;

    /** 0 (the default): the menu is on the left. */
    private int mode;
    /**
     * Defaults to 0. In this stub any touch mode but TOUCHMODE_FULLSCREEN turns swiping off,
     * unlike the library, where TOUCHMODE_MARGIN (0) still opens a menu by a swipe from the
     * content's edge.
     */
    private int touchModeAbove;
    /** Menu width in px, if set; else the width less behindOffset. */
    private int behindWidth;
    /** How much of the content stays in view beside the open menu, in px. */
    private int behindOffset;
    /** The same for the secondary menu; -1: as for the menu. */
    private int secondaryOffset = -1;
    private Drawable shadow;
    private float fadeDegree;

    private int showing = CONTENT;
    /** The content's sideways shift: > 0 shows the left menu, < 0 the right one. */
    private float offset;

    private float downX;
    private float downY;
    private float downOffset;
    private boolean downOnOpenContent;
    private boolean dragging;

    public SlidingMenu(Context context) {
        super(context);
        menuFrame = new FrameLayout(context);
        secondaryFrame = new FrameLayout(context);
        contentFrame = new FrameLayout(context);
        addView(menuFrame);
        addView(secondaryFrame);
        addView(contentFrame);
        fadePaint.setColor(Color.BLACK);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        applyOffset(0);
    }

    public void setMode(int mode) {
        this.mode = mode;
        requestLayout();
    }

    public void setTouchModeAbove(int touchMode) {
        touchModeAbove = touchMode;
    }

    public void setBehindWidthRes(int resId) {
        behindWidth = getResources().getDimensionPixelSize(resId);
        requestLayout();
    }

    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
        requestLayout();
    }

    public void setSecondaryMenuOffset(int px) {
        secondaryOffset = px;
        requestLayout();
    }

    public void setShadowDrawable(int resId) {
        shadow = getResources().getDrawable(resId, getContext().getTheme());
        invalidate();
    }

    /** How dark a menu is while it is shut (0 to 1); it brightens as it opens. */
    public void setFadeDegree(float degree) {
        fadeDegree = degree;
    }

    /** Shows the layout as the menu. */
    public void setMenu(int layoutRes) {
        menuFrame.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutRes, menuFrame, true);
    }

    /** Shows the layout as the secondary (right) menu of LEFT_RIGHT mode. */
    public void setSecondaryMenu(int layoutRes) {
        secondaryFrame.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutRes, secondaryFrame, true);
    }

    /** Moves the activity's content view into this view, which takes its place. */
    public void attachToActivity(Activity activity, int slideStyle) {
        // slideStyle is ignored here and the content always slides, unlike the library, where
        // SLIDING_WINDOW moves the whole window decor, action bar included.
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        while (content.getChildCount() > 0) {
            View child = content.getChildAt(0);
            content.removeViewAt(0);
            contentFrame.addView(child);
        }
        content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void showMenu() {
        show(MENU);
    }

    public void showSecondaryMenu() {
        if (mode == LEFT_RIGHT) {
            show(SECONDARY_MENU);
        }
    }

    public void showContent() {
        show(CONTENT);
    }

    public void toggle() {
        show(showing == CONTENT ? MENU : CONTENT);
    }

    /** Whether a menu (either one) is open. */
    public boolean isMenuShowing() {
        return showing != CONTENT;
    }

    public boolean isSecondaryMenuShowing() {
        return showing == SECONDARY_MENU;
    }

    private void show(int which) {
        showing = which;
        // Here the content jumps into place at once, while the library's showMenu, showContent and
        // toggle slide it there with an animation.
        applyOffset(offsetOf(which));
    }

    /** Width of the menu for a view this wide. */
    private int menuWidth(int width) {
        return behindWidth > 0 ? behindWidth : Math.max(width - behindOffset, 0);
    }

    private int secondaryWidth(int width) {
        return secondaryOffset >= 0 ? Math.max(width - secondaryOffset, 0) : menuWidth(width);
    }

    private int leftWidth() {
        return mode == RIGHT ? 0 : menuWidth(getWidth());
    }

    private int rightWidth() {
        if (mode == RIGHT) {
            return menuWidth(getWidth());
        }
        return mode == LEFT_RIGHT ? secondaryWidth(getWidth()) : 0;
    }

    private float offsetOf(int which) {
        if (which == CONTENT) {
            return 0;
        }
        return which == MENU && mode != RIGHT ? leftWidth() : -rightWidth();
    }

    private void applyOffset(float x) {
        offset = x;
        contentFrame.setTranslationX(x);
        // A menu is touchable only while some of it is in view.
        menuFrame.setVisibility((mode == RIGHT ? x < 0 : x > 0) ? VISIBLE : INVISIBLE);
        secondaryFrame.setVisibility(mode == LEFT_RIGHT && x < 0 ? VISIBLE : INVISIBLE);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int h = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        contentFrame.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), h);
        menuFrame.measure(MeasureSpec.makeMeasureSpec(menuWidth(width), MeasureSpec.EXACTLY), h);
        int secondary = mode == LEFT_RIGHT ? secondaryWidth(width) : 0;
        secondaryFrame.measure(MeasureSpec.makeMeasureSpec(secondary, MeasureSpec.EXACTLY), h);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        contentFrame.layout(0, 0, width, height);
        if (mode == RIGHT) {
            menuFrame.layout(width - menuFrame.getMeasuredWidth(), 0, width, height);
        } else {
            menuFrame.layout(0, 0, menuFrame.getMeasuredWidth(), height);
        }
        secondaryFrame.layout(width - secondaryFrame.getMeasuredWidth(), 0, width, height);
        if (!dragging) {
            // Widths are known only now: an open menu gets its full width.
            applyOffset(offsetOf(showing));
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (child == contentFrame) {
            return super.drawChild(canvas, child, drawingTime);
        }
        // A menu shows only in the strip the content has left.
        int left = offset > 0 ? 0 : (int) (getWidth() + offset);
        int right = offset > 0 ? (int) offset : getWidth();
        canvas.save();
        canvas.clipRect(left, 0, right, getHeight());
        boolean more = super.drawChild(canvas, child, drawingTime);
        if (fadeDegree > 0 && child.getWidth() > 0) {
            float open = Math.min(Math.abs(offset) / child.getWidth(), 1f);
            fadePaint.setAlpha((int) (255 * fadeDegree * (1 - open)));
            canvas.drawRect(left, 0, right, getHeight(), fadePaint);
        }
        canvas.restore();
        return more;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // In LEFT_RIGHT mode this stub draws the one shadow beside either menu, while the library
        // draws it only beside the left menu and takes the right one's from
        // setSecondaryShadowDrawable.
        if (shadow != null && offset != 0) {
            // Along the content's edge, on the menu's side.
            int width = shadow.getIntrinsicWidth() > 0 ? shadow.getIntrinsicWidth() : 8;
            int edge = offset > 0 ? (int) offset : (int) (getWidth() + offset);
            if (offset > 0) {
                shadow.setBounds(edge - width, 0, edge, getHeight());
            } else {
                shadow.setBounds(edge, 0, edge + width, getHeight());
            }
            shadow.draw(canvas);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (touchModeAbove != TOUCHMODE_FULLSCREEN) {
            return false;
        }
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downX = ev.getX();
            downY = ev.getY();
            downOffset = offset;
            dragging = false;
            // With a menu open, the content beside it only closes the menu.
            downOnOpenContent = showing != CONTENT && onContent(ev.getX());
            return downOnOpenContent;
        case MotionEvent.ACTION_MOVE:
            return startDrag(ev);
        default:
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (touchModeAbove != TOUCHMODE_FULLSCREEN) {
            return false;
        }
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            // Reached when nothing under the finger takes the touch: follow it for a swipe.
            downX = ev.getX();
            downY = ev.getY();
            downOffset = offset;
            dragging = false;
            downOnOpenContent = showing != CONTENT && onContent(ev.getX());
            return true;
        case MotionEvent.ACTION_MOVE:
            if (dragging || startDrag(ev)) {
                float x = downOffset + ev.getX() - downX;
                applyOffset(Math.max(-rightWidth(), Math.min(leftWidth(), x)));
            }
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (dragging) {
                dragging = false;
                settle();
            } else if (downOnOpenContent && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                showContent();
            }
            return true;
        default:
            return true;
        }
    }

    private boolean onContent(float x) {
        return x >= offset && x < getWidth() + offset;
    }

    /** Starts following the finger on a mostly sideways move toward a menu or back to the content. */
    private boolean startDrag(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)
                && (dx > 0 ? offset < leftWidth() : offset > -rightWidth())) {
            dragging = true;
            downX = ev.getX();
            downOffset = offset;
        }
        return dragging;
    }

    /** Ends a swipe: a menu more than half out opens, else the content comes back. */
    private void settle() {
        if (offset > 0 && offset >= leftWidth() / 2f) {
            show(MENU);
        } else if (offset < 0 && -offset >= rightWidth() / 2f) {
            show(mode == RIGHT ? MENU : SECONDARY_MENU);
        } else {
            show(CONTENT);
        }
    }
}
