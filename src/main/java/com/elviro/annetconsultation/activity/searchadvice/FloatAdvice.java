/*
 * Makes a container that the user can drag around the screen and that snaps to the nearer left or
 * right edge when released. A press records the finger's raw position and the view's position.
 * Moves farther than 50 pixels on either axis drag the view by the finger's offset. On release the
 * view snaps horizontally and is clamped vertically. A release far from the press point is
 * consumed, so it doesn't also count as a click.
 */
package com.elviro.annetconsultation.activity.searchadvice;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.view.FloatButton;

public class FloatAdvice extends RelativeLayout {

    private final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
    private final int screenWidth = displayMetrics.widthPixels;
    /**
     * Lower bound for vertical clamping: the display height minus 50 pixels.
     */
    private int screenHeight = displayMetrics.heightPixels - 50;
    /**
     * Raw touch point and view position taken at ACTION_DOWN. Later move and up events measure
     * against these.
     */
    private float downRawX;
    private float downRawY;
    private float startX;
    private float startY;

    public FloatAdvice(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatAdvice(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Down falls through to super.onTouchEvent. For a view with a click listener this
                // returns true, so the rest of the gesture is delivered here.
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                startX = getX();
                startY = getY();
                break;

            case MotionEvent.ACTION_UP:
                float left = getX();
                float top = getY();
                int bottom = getHeight();
                int right = getWidth();
                LogUtils.logClassMessage(FloatButton.class, left + "," + top + "," + bottom + "," + right + "," + screenHeight + "," + screenWidth);
                // Snap to the nearer side edge and keep the view inside the screen vertically
                if (getX() + getWidth() / 2f < screenWidth / 2f) {
                    setX(0);
                } else {
                    setX(screenWidth - getWidth());
                }

                // Clamp example: with screenHeight 1870, height 200 and y 1800, the bottom edge
                // 2000 exceeds 1870, so y becomes 1670.
                if (getY() < 0) {
                    setY(0);
                } else if (getY() + getHeight() > screenHeight) {
                    setY(screenHeight - getHeight());
                }

                // A release more than 50 pixels from the down point is consumed, so a drag does not
                // also fire a click.
                if (Math.abs(event.getRawX() - downRawX) > 50 || Math.abs(event.getRawY() - downRawY) > 50) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaX = event.getRawX() - downRawX;
                float deltaY = event.getRawY() - downRawY;
                LogUtils.logClassMessage(FloatButton.class, deltaX + "," + deltaY);
                // Until the finger has moved more than 50 pixels on an axis, the view stays put
                // and false is returned without calling super. Example: down at rawX 100 with
                // start x 20, then a move to rawX 180 gives an offset of 80, which is over 50, so
                // x becomes 100.
                if (Math.abs(event.getRawX() - downRawX) > 50 || Math.abs(event.getRawY() - downRawY) > 50) {
                    setX(startX + event.getRawX() - downRawX);
                    setY(startY + event.getRawY() - downRawY);
                    return true;
                }
                return false;
            default:
                break;
        }

        return super.onTouchEvent(event);
    }
}
