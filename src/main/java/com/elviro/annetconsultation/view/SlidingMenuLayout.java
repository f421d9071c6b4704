/*
 * Lays the content child across the full width and the menu child just past its right edge, and
 * reveals the menu by scrolling this view between 0 and the menu's width. A horizontal move past
 * the touch slop is intercepted and drags the row directly. On release the row settles open or
 * closed through a Scroller animation that computeScroll plays. openMenu first tells the shared
 * MenuGroup, which closes the row opened before.
 */
package com.elviro.annetconsultation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * List row whose first child is the content and second child a menu laid out to its right.
 * Swiping left reveals the menu; rows sharing a MenuGroup keep at most one menu open.
 */
public class SlidingMenuLayout extends ViewGroup {
    /**
     * Drives the open and close animation; computeScroll reads it on each frame.
     */
    private final Scroller scroller;
    private final int touchSlop;
    private MenuGroup menuGroup;
    private Runnable menuClickListener;
    private Runnable contentClickListener;
    /**
     * downX is where the gesture began, for the slop test, and lastX is the previous event's x,
     * for step-by-step dragging.
     */
    private float downX;
    private float lastX;
    private boolean dragging;

    public SlidingMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Rows of one list share a group, so opening one menu closes the menu open before.
     */
    public static class MenuGroup {
        /**
         * Only the row last opened through this group is asked to close, not every row.
         */
        private SlidingMenuLayout openLayout;

        void onOpen(SlidingMenuLayout layout) {
            // A row opening again is not closed by itself.
            if (openLayout != null && openLayout != layout) {
                openLayout.closeMenu();
            }
            openLayout = layout;
        }
    }

    public void setMenuGroupOpenMenuManage(MenuGroup group) {
        menuGroup = group;
    }

    public void setMenuOnItemOnClickListener(Runnable listener) {
        menuClickListener = listener;
    }

    public void setOnContentClickListener(Runnable listener) {
        contentClickListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Requires at least one inflated child. A tap on the content closes an open menu instead
        // of running the content listener.
        getChildAt(0).setOnClickListener(v -> {
            if (isMenuOpen()) {
                closeMenu();
            } else if (contentClickListener != null) {
                contentClickListener.run();
            }
        });
        if (getChildCount() > 1) {
            // The menu starts closing before the listener runs.
            getChildAt(1).setOnClickListener(v -> {
                closeMenu();
                if (menuClickListener != null) {
                    menuClickListener.run();
                }
            });
        }
    }

    private int menuWidth() {
        // Uses the measured width, so it is 0 before the first measure.
        return getChildCount() > 1 ? getChildAt(1).getMeasuredWidth() : 0;
    }

    public boolean isMenuOpen() {
        // Any scroll above 0 counts as open, including a partial drag or a close still animating.
        return getScrollX() > 0;
    }

    public void openMenu() {
        if (menuGroup != null) {
            menuGroup.onOpen(this);
        }
        smoothScrollTo(menuWidth());
    }

    public void closeMenu() {
        smoothScrollTo(0);
    }

    private void smoothScrollTo(int x) {
        // startScroll takes a distance: from 40 to a 180 px menu it moves 140, with the Scroller's
        // default duration.
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            // invalidate keeps frames coming until the Scroller finishes.
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View content = getChildAt(0);
        // The row is as tall as the content; the menu gets exactly that height and at most the
        // row's width.
        measureChild(content, widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = content.getMeasuredHeight();
        if (getChildCount() > 1) {
            measureChild(getChildAt(1), MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        getChildAt(0).layout(0, 0, width, b - t);
        if (getChildCount() > 1) {
            // The menu sits to the right of the content, so scrolling by its width brings it fully
            // into view.
            getChildAt(1).layout(width, 0, width + menuWidth(), b - t);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    // Past the slop, the parent list is asked not to intercept, so it will not
                    // scroll during the swipe.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        // Once true, the rest of the gesture goes to onTouchEvent instead of the children.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // A finger moving left raises the scroll, clamped to 0..menuWidth. Example: menu
                // 180, scrollX 100, finger 30 px left gives 130.
                int x = (int) (getScrollX() + lastX - ev.getX());
                scrollTo(Math.max(0, Math.min(menuWidth(), x)), 0);
                lastX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // With a 180 px menu, a scroll of 91 opens and 90 closes.
                if (getScrollX() > menuWidth() / 2) {
                    openMenu();
                } else {
                    closeMenu();
                }
                dragging = false;
                break;
            default:
                break;
        }
        return true;
    }
}
