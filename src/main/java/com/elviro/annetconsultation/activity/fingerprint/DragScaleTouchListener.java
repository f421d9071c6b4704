/*
 * Lets a view be dragged with one finger and resized with a two-finger pinch, by calling layout()
 * on the view directly. onTouch passes every event to a ScaleGestureDetector first. While no pinch
 * is active, ACTION_DOWN records the raw screen position, and each ACTION_MOVE shifts the view by
 * the raw distance moved since the previous event. Once a pinch begins, the scaling flag blocks
 * dragging until the next ACTION_UP clears it.
 */
package com.elviro.annetconsultation.activity.fingerprint;

import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

public class DragScaleTouchListener implements View.OnTouchListener, ScaleGestureDetector.OnScaleGestureListener {
    private final View view;
    private int lastRawX;
    private int lastRawY;
    private final ScaleGestureDetector scaleDetector;
    /**
     * Set when a pinch starts and cleared only on ACTION_UP, not in onScaleEnd, so dragging stays
     * off for the rest of that gesture even after the second finger lifts.
     */
    private boolean scaling;

    public DragScaleTouchListener(View view) {
        this.view = view;
        scaleDetector = new ScaleGestureDetector(view.getContext(), this);
    }

    @Override
    public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        // The factor is relative to the previous scale event, so the steps compound: a
        // 200-pixel-wide view given 1.1 and then 1.1 becomes 220 and then 242 pixels wide.
        float scale = scaleGestureDetector.getScaleFactor();

        int scaledHeight = (int) (view.getHeight()* scale);
        int scaledWidth = (int) (view.getWidth() * scale);
        // The left and top edges stay fixed, so the view grows or shrinks from its top-left corner
        // rather than around the pinch point.
        view.layout(view.getLeft(), view.getTop(), view
                .getLeft() + scaledWidth, view
                .getTop() + scaledHeight);

        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
        scaling = true;
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {

    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The detector has to see every event, including those during a drag, or it cannot notice
        // a second finger going down.
        boolean isScale = scaleDetector.onTouchEvent(event);
        if (!scaling) {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                //获取触摸屏幕时XY轴坐标值

                int mLastRawX = (int) event.getRawX();
                int mLastRawY = (int) event.getRawY();
                //手指移动时，相对于上一次移动位置，偏移量的计算
                int dx = mLastRawX - lastRawX;
                int dy = mLastRawY - lastRawY;
                //控件获取左上XY坐标
                int l = view.getLeft() + dx;
                int t = view.getTop() + dy;
                //控件根据手指移动，位置发生变化
                view.layout(l, t, l + view.getWidth(), t + view.getHeight());

                //重新保存手指移动位置
                lastRawX = (int) event.getRawX();
                lastRawY = (int) event.getRawY();
            } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                //保存手指按下位置
                lastRawX = (int) event.getRawX();
                lastRawY = (int) event.getRawY();
            }

        }
        // This runs whether or not a pinch happened, so every gesture starts with dragging allowed
        // again.
        if(event.getAction() == MotionEvent.ACTION_UP) {
            scaling = false;
        }


        // Returns the detector's result rather than true, so the caller sees the event as consumed
        // only when the detector reports it.
        return isScale;
    }
}
