/*
 * A floating button that follows the finger once it has moved more than 50 px from the down point,
 * then snaps to the nearer left or right screen edge and stays within vertical limits on release.
 * Short movements fall through to normal click handling. The screen width is read once when the
 * view is built, and the bottom limit can be changed for orientation.
 */
package com.elviro.annetconsultation.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

public class FloatButton extends AppCompatImageView {
    private float downRawX;
    private float downRawY;
    private float startX;
    private float startY;
    /**
     * Read once at construction, so screenWidth does not change after rotation. bottomLimit keeps
     * the button 50 px above the screen bottom.
     */
    private final DisplayMetrics metrics = getResources().getDisplayMetrics();
    private final int screenWidth = metrics.widthPixels;
    private int bottomLimit = metrics.heightPixels - 50;

    public FloatButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FloatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * In landscape the limit halves; example: a height of 1080 gives 515. The button also moves
     * down to the top if it is above it, but the new bottom limit is applied only on the next
     * release.
     */
    public void updateBottomLimit(Boolean isLandscape) {
        if (this.getY() < 0) {
            this.setY(0);
        }
        if (isLandscape) {
            bottomLimit = (metrics.heightPixels - 50) / 2;
        } else {
            bottomLimit = (metrics.heightPixels - 50);
        }
    }

    /**
     * A down event records both the raw finger point and the view position, so that moves can
     * shift the view by the finger's raw delta.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();

                startX = this.getX();
                startY = this.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float distanceX = Math.abs(event.getRawX() - downRawX);
                float distanceY = Math.abs(event.getRawY() - downRawY);
                // The 50 px threshold is checked per axis; below it, the move is not consumed.
                // Past it, the button jumps by the full delta, including the first 50 px.
                if (distanceX > 50 || distanceY > 50) {
                    this.setX(startX + event.getRawX() - downRawX);
                    this.setY(startY + event.getRawY() - downRawY);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
                // Snaps to the nearer side edge: its middle left of the screen middle snaps left,
                // else right.
                if (this.getX() + this.getWidth() / 2.f < screenWidth / 2.f) {
                    this.setX(0);
                } else {
                    this.setX(screenWidth - this.getWidth());
                }

                // Vertical clamping keeps the button between the top and bottomLimit.
                if (this.getY() < 0) {
                    this.setY(0);
                } else if (this.getY() + this.getHeight() > bottomLimit) {
                    this.setY(bottomLimit - this.getHeight());
                }

                // A release within 50 px of the down point is a tap and reaches the superclass so
                // click handling runs. A drag consumes the event.
                if (Math.abs(event.getRawX() - downRawX) <= 50 && Math.abs(event.getRawY() - downRawY) <= 50) {
                    break;
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
