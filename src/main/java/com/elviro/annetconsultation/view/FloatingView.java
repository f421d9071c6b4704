/*
 * Hosts one child view in its own window, added through WindowManager above other apps and placed
 * from the top-left corner by params.x and params.y. show and hide add and remove that window at
 * most once each, tracked by attached. Every touch is taken from the child: a drag moves the
 * window with the finger, and a touch released before moving past the threshold counts as a click
 * on this view.
 */
package com.elviro.annetconsultation.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Small window floating over other apps (the minimised call with its timer). It can be dragged;
 * a tap that is not a drag goes to the click listener.
 */
public class FloatingView extends FrameLayout {
    private final WindowManager windowManager;
    /**
     * One LayoutParams instance is used for adding and for every update, so x and y keep the last
     * dragged position across hide and show.
     */
    private final WindowManager.LayoutParams params;
    private boolean attached;
    private float downRawX, downRawY;
    private int downX, downY;
    private boolean dragged;

    public FloatingView(Context context) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // From Android O, overlay windows use TYPE_APPLICATION_OVERLAY, and older releases use
        // TYPE_PHONE. FLAG_NOT_FOCUSABLE lets key input go to the window beneath.
        params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // TOP|START makes params.x and params.y offsets from the top-left corner, which the drag
        // arithmetic below relies on.
        params.gravity = Gravity.TOP | Gravity.START;
    }

    public void setView(View view) {
        removeAllViews();
        addView(view);
    }

    public boolean isAttached() {
        return attached;
    }

    public void show() {
        // The attached flag stops the same view from being added twice, which WindowManager
        // rejects.
        if (!attached) {
            windowManager.addView(this, params);
            attached = true;
        }
    }

    public void hide() {
        if (attached) {
            windowManager.removeView(this);
            attached = false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting everything routes touches to onTouchEvent here, so the child never receives
        // them; click listeners belong on this view, not on the child.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the window moves under the finger, which
                // would shift view-relative coordinates.
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downX = params.x;
                downY = params.y;
                dragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) (event.getRawX() - downRawX);
                int dy = (int) (event.getRawY() - downRawY);
                // A move becomes a drag only after more than 10 px on either axis, and dragged
                // stays true until the next DOWN. Example: window at (100, 200), finger 15 px
                // right and 3 px down, window goes to (115, 203).
                if (Math.abs(dx) > 10 || Math.abs(dy) > 10) {
                    dragged = true;
                }
                // updateViewLayout needs the view to be in the window manager, hence the attached
                // check.
                if (dragged && attached) {
                    params.x = downX + dx;
                    params.y = downY + dy;
                    windowManager.updateViewLayout(this, params);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragged) {
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
